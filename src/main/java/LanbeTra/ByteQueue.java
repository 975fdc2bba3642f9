package LanbeTra;

import java.util.Arrays;

/**
 * A growable FIFO of bytes: append at the end, copy out and remove from any offset.
 */
class ByteQueue {
    private byte[] data = new byte[256];
    private int size = 0;

    public ByteQueue() {
    }

    public void write(byte[] src, int offset, int count) {
        if (src == null || count <= 0)
            return;
        // Growing to at least double the size keeps repeated appends cheap. Using size + count
        // covers a single write larger than the doubled array.
        if (size + count > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + count));
        System.arraycopy(src, offset, data, size, count);
        size += count;
    }

    public void append(byte[] src) {
        if (src != null)
            write(src, 0, src.length);
    }

    public int size() {
        return size;
    }

    /** A copy of every queued byte. */
    public byte[] getBytes() {
        return Arrays.copyOf(data, size);
    }

    /** A copy of the queued bytes from offset to the end. */
    public byte[] copyFrom(int offset) {
        if (offset >= size)
            return new byte[0];
        return Arrays.copyOfRange(data, offset, size);
    }

    /** Removes count bytes starting at offset; the bytes after them move up. */
    public void remove(int offset, int count) {
        // A negative or past-the-end offset, or a count of zero or less, changes nothing.
        if (offset < 0 || offset >= size || count <= 0)
            return;
        // A count that runs past the end is clipped, so everything from offset onward is removed.
        if (offset + count > size)
            count = size - offset;
        System.arraycopy(data, offset + count, data, offset, size - offset - count);
        size -= count;
    }

    public void clear() {
        // Keeps the array and its old contents; only size is reset.
        size = 0;
    }
}
