package LanbeTra;

/**
 * Marks a traced section of work on the current thread; scopes nest, close() ends the innermost.
 */
public class TraceScope implements AutoCloseable {
  /**
   * One int[] per thread, so the depth is changed in place without calling set() again.
   */
  private static final ThreadLocal<int[]> DEPTH = new ThreadLocal<int[]>() {
    @Override
    protected int[] initialValue() {
      return new int[1];
    }
  };

  private boolean closed;

  private TraceScope() {
    DEPTH.get()[0]++;
  }

  /** Opens a scope on the current thread. */
  public static TraceScope begin() {
    return new TraceScope();
  }

  @Override
  public void close() throws Exception {
    // A second close() does nothing, and the depth never drops below zero even if scopes close out
    // of order.
    if (!closed) {
      closed = true;
      if (DEPTH.get()[0] > 0) DEPTH.get()[0]--;
    }
  }
}
