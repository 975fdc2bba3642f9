package LanbeTra;

/**
 * Text to bytes in UTF-8.
 */
final class TextEncoder {
    private TextEncoder() {
    }

    /** The UTF-8 bytes of text; null gives an empty array. */
    public static byte[] toBytes(String text) {
        // All encoding goes through ConfigUtil.toBytes, so both give the same bytes.
        return ConfigUtil.toBytes(text);
    }
}
