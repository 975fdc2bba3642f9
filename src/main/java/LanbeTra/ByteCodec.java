package LanbeTra;

/**
 * Text to bytes for the decoders (UTF-8).
 */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static byte[] toBytes(String text) {
        // All text-to-byte conversion for the decoders goes through ConfigUtil.
        return ConfigUtil.toBytes(text);
    }
}
