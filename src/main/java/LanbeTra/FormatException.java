package LanbeTra;

/**
 * Malformed input met by a text or byte decoder (parameter lists, block streams).
 */
public class FormatException extends Exception {
    /**
     * It has only the default constructor, so it carries no message and no cause.
     */
    private static final long serialVersionUID = 1L;
}
