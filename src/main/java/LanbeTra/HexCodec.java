package LanbeTra;

/**
 * Hexadecimal digits to bytes.
 */
public final class HexCodec {
    private HexCodec() {
    }

    /** The byte written as the two hex digits at data[index] and data[index + 1]. */
    public static byte readByte(byte[] data, int index) {
        // index + 1 must lie inside data; index 3 needs a length of at least 5.
        if (data == null || index < 0 || index + 1 >= data.length) {
            throw new IllegalArgumentException("Two hex digits are expected at position " + index + ".");
        }
        // Bytes are cast to char, so only the ASCII digits 0-9, a-f and A-F count.
        int high = Character.digit((char) data[index], 16);
        int low = Character.digit((char) data[index + 1], 16);
        if (high < 0 || low < 0) {
            throw new IllegalArgumentException("Invalid hex digits at position " + index + ".");
        }
        // The high digit fills the top four bits: "4F" gives 0x4F, and "ff" gives -1 as a signed
        // byte.
        return (byte) ((high << 4) | low);
    }
}
