/*
 * Serves byte reads from a read-only RandomAccessFile through one in-memory block and tracks a
 * logical position apart from the file pointer. Reads call fill when the block is used up; fill
 * loads the block that follows the old one; seek moves within the block or drops it so the next
 * read refills there.
 */
package LanbeTra;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A FileSource that reads the file in blocks of bufferSize bytes and serves reads from the block.
 */
public class BufferedFile implements FileSource {
    public static final int DEFAULT_BUFFER_SIZE = 8192;

    private final RandomAccessFile file;
    private final byte[] buffer;
    /** File offset of buffer[0]. */
    private long bufferStart = 0;
    /** Valid bytes in buffer. */
    private int bufferLength = 0;
    /** Read position within buffer. */
    private int bufferPos = 0;

    public BufferedFile(String filePath, int bufferSize) throws FileNotFoundException {
        this.file = new RandomAccessFile(filePath, "r");
        // A size of zero or less falls back to DEFAULT_BUFFER_SIZE.
        this.buffer = new byte[bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE];
    }

    private boolean fill() throws IOException {
        // Advancing by the old length leaves bufferStart + bufferPos unchanged; at end of file
        // bufferLength stays 0, so later calls retry the same offset.
        bufferStart += bufferLength;
        bufferPos = 0;
        bufferLength = 0;
        file.seek(bufferStart);
        int n = file.read(buffer, 0, buffer.length);
        if (n <= 0)
            return false;
        bufferLength = n;
        return true;
    }

    public int read() throws IOException {
        if (bufferPos >= bufferLength && !fill())
            return -1;
        return buffer[bufferPos++] & 0xFF;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        int total = 0;
        // Spans blocks: with 8192-byte blocks and len 10000, it copies 8192, refills, then copies
        // 1808; -1 comes back only when nothing was copied.
        while (total < len) {
            if (bufferPos >= bufferLength && !fill())
                break;
            int n = Math.min(len - total, bufferLength - bufferPos);
            System.arraycopy(buffer, bufferPos, b, off + total, n);
            bufferPos += n;
            total += n;
        }
        return total == 0 ? -1 : total;
    }

    public long getPosition() throws IOException {
        return bufferStart + bufferPos;
    }

    public void seek(long position) throws IOException {
        if (position >= bufferStart && position <= bufferStart + bufferLength) {
            bufferPos = (int) (position - bufferStart);
        } else {
            bufferStart = position;
            bufferLength = 0;
            bufferPos = 0;
        }
    }

    public void close() throws IOException {
        file.close();
    }
}
