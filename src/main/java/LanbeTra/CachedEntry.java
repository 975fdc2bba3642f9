package LanbeTra;

/**
 * One value held in a MetadataStore. Closing the entry closes the value when it can be closed.
 */
public class CachedEntry implements AutoCloseable {
  private Object value;

  public CachedEntry(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public void close() throws Exception {
    // The field is cleared before the value is closed, so a second close does nothing, even if the
    // first close threw.
    Object v = value;
    value = null;
    if (v instanceof AutoCloseable) ((AutoCloseable)v).close();
  }
}
