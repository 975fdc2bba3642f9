package LanbeTra;

import java.nio.charset.Charset;

/**
 * Text to bytes in UTF-8.
 */
final class TextEncoder {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private TextEncoder() {
    }

    /** The UTF-8 bytes of text; null gives an empty array. */
    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(UTF8);
    }

    public static String toString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, UTF8);
    }
}
