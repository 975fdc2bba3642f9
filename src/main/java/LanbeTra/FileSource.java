package LanbeTra;

import java.io.Closeable;
import java.io.IOException;

/**
 * A readable, seekable local file, as handed out by ReaderFactory.
 */
public interface FileSource extends Closeable {
    /** The next byte (0-255), or -1 at the end of the file. */
    int read() throws IOException;

    /** Reads up to len bytes into b at off; -1 at the end of the file. */
    int read(byte[] b, int off, int len) throws IOException;

    /**
     * A byte offset from the start of the file.
     */
    long getPosition() throws IOException;

    /**
     * Sets the byte offset at which the next read starts.
     */
    void seek(long position) throws IOException;
}
