package LanbeTra;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes and back for the decoders (UTF-8).
 */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String toText(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
