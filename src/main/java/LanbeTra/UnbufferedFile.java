/*
 * Wraps a read-only RandomAccessFile as a FileSource, so every read, position query and seek goes
 * straight to the file with no buffering in between.
 */
package LanbeTra;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A FileSource that reads straight from the file on every call.
 */
public class UnbufferedFile implements FileSource {
    private final RandomAccessFile file;

    public UnbufferedFile(String filePath) throws FileNotFoundException {
        // Mode "r" opens the file read-only, and a missing path throws FileNotFoundException here,
        // before the object exists.
        this.file = new RandomAccessFile(filePath, "r");
    }

    public int read() throws IOException {
        // Returns one byte as 0 to 255, or -1 at end of file.
        return file.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    public long getPosition() throws IOException {
        return file.getFilePointer();
    }

    public void seek(long position) throws IOException {
        file.seek(position);
    }

    public void close() throws IOException {
        file.close();
    }
}
