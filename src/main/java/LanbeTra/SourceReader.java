/*
 * Wraps a template string, null becoming empty, with a read position from 0 up to its length that
 * only setPosition moves.
 */
package LanbeTra;

/**
 * A template source with a read position.
 */
public class SourceReader {
    private final String source;
    private int position;

    public SourceReader(String source) {
        this.source = source == null ? "" : source;
    }

    public String getSource() {
        return source;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // The position may equal the length, marking the end; anything beyond throws.
        if (position < 0 || position > source.length()) {
            throw new IndexOutOfBoundsException("Position " + position + " is outside 0.." + source.length());
        }
        this.position = position;
    }
}
