package LanbeTra;

/**
 * How the rows of a result may be read.
 */
public enum ScrollMode {
    /**
     * Rows are read once, in order, from first to last.
     */
    FORWARD_ONLY,
    SCROLLABLE
}
