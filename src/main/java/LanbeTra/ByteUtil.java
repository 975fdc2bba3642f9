package LanbeTra;

/**
 * Byte array helpers. Integers are big-endian (network order) both ways.
 */
final class ByteUtil {
    private ByteUtil() {
    }

    public static byte[] concat(byte[] a, byte[] b) {
        // A null array counts as empty on either side.
        if (a == null)
            a = ByteConstants.EMPTY;
        if (b == null)
            b = ByteConstants.EMPTY;
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** The 4 big-endian bytes of value. */
    public static byte[] toBytes(int value) {
        // Each shift and cast keeps 8 bits, most significant first. For example, 0x01020304 gives
        // {1, 2, 3, 4}.
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }

    /** Reads len (1 to 4) big-endian bytes at off as an int. */
    public static int toInt(byte[] data, int off, int len) {
        if (len < 1 || len > 4)
            throw new IllegalArgumentException("length must be 1 to 4: " + len);
        int value = 0;
        for (int i = 0; i < len; i++)
            value = (value << 8) | (data[off + i] & 0xFF);
        return value;
    }
}
