/*
 * Wraps a StringBuilder that clear empties in place; toText and toString return the same current
 * content.
 */
package LanbeTra;

/**
 * A growable piece of text.
 */
public class TextBuffer {
  private final StringBuilder text = new StringBuilder();

  public TextBuffer() {}

  public void clear() {
    text.setLength(0);
  }

  public String toText() {
    return text.toString();
  }

  @Override
  public String toString() {
    return toText();
  }
}
