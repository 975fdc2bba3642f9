package LanbeTra;

import java.util.Arrays;

/**
 * A growable byte buffer with a read position, for QUIC frames: big-endian bytes and the
 * variable-length integers of RFC 9000 section 16 (2-bit length prefix, 1/2/4/8 bytes, values up to
 * 2^62-1).
 */
class QuicBuffer {
    public static final long MAX_VARINT = 0x3FFFFFFFFFFFFFFFL;

    private byte[] data;
    private int length;
    private int position;

    public QuicBuffer() {
        this.data = new byte[64];
    }

    /** A buffer that reads the given bytes (copied) from the start. */
    public QuicBuffer(byte[] bytes) {
        this.data = bytes.clone();
        this.length = bytes.length;
    }

    /** The bytes written, for sending. */
    public byte[] toByteArray() {
        return Arrays.copyOf(data, length);
    }

    public int readByte() {
        if (position >= length)
            throw new IllegalStateException("QUIC buffer underflow at " + position);
        return data[position++] & 0xFF;
    }

    /** Reads one variable-length integer (RFC 9000 section 16). */
    public long readVarInt() {
        int first = readByte();
        // The top two bits pick the size: 00, 01, 10, 11 give 1, 2, 4, 8 bytes; e.g. a first byte
        // of 0x40 gives 2.
        int size = 1 << (first >> 6);
        // The mask drops the prefix bits, so an 8-byte value holds at most 6 + 56 = 62 bits.
        long value = first & 0x3F;
        for (int i = 1; i < size; i++) {
            value = (value << 8) | readByte();
        }
        return value;
    }

    /** Writes a variable-length integer in the shortest form that holds it. */
    public void writeVarInt(long value) {
        if (value < 0 || value > MAX_VARINT)
            throw new IllegalArgumentException("value out of range for a QUIC variable-length integer: " + value);
        int size = varIntLength(value);
        int prefix = size == 1 ? 0 : size == 2 ? 1 : size == 4 ? 2 : 3;
        ensure(size);
        // Writes big-endian from the last byte back, shifting 8 bits per byte.
        for (int i = size - 1; i >= 0; i--) {
            data[length + i] = (byte) value;
            value >>>= 8;
        }
        // The value fits in size*8-2 bits, so the first byte's top bits are zero and take the
        // prefix; e.g. 300 becomes 0x01 0x2C, then 0x41 0x2C.
        data[length] = (byte) ((data[length] & 0x3F) | (prefix << 6));
        length += size;
    }

    /** The number of bytes writeVarInt uses for the value: 1, 2, 4 or 8. */
    public static int varIntLength(long value) {
        if (value < 0 || value > MAX_VARINT)
            throw new IllegalArgumentException("value out of range for a QUIC variable-length integer: " + value);
        if (value <= 63)
            return 1;
        if (value <= 16383)
            return 2;
        if (value <= 1073741823L)
            return 4;
        return 8;
    }

    private void ensure(int extra) {
        if (length + extra > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + extra));
    }
}
