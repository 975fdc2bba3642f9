package LanbeTra;

/**
 * How many rows one readRows call reads: at most maxRows (0: all that are left).
 */
public class FetchOptions {
    /**
     * Starts at 0, so a new FetchOptions puts no cap on a read.
     */
    public int maxRows = 0;
}
