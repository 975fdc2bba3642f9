package LanbeTra;

/**
 * Shared byte constants. EMPTY is shared: never write into it.
 */
final class ByteConstants {
    /**
     * It has zero length, so one instance can be shared safely.
     */
    public static final byte[] EMPTY = new byte[0];

    private ByteConstants() {
    }
}
