package LanbeTra;

/**
 * Text of exceptions for messages and logs.
 */
public final class ExceptionUtil {
  private ExceptionUtil() {}

  /**
   * The message of t; when it has none, the first message found among its causes; when none has
   * one, the simple name of t's class. A null t gives "".
   */
  public static String getMessage(Throwable t) {
    if (t == null) return "";
    Throwable cur = t;
    int depth = 0;
    // The walk stops after 20 levels, so a loop of causes cannot spin forever.
    while (cur != null && depth++ < 20) {
      String msg = cur.getMessage();
      if (msg != null && msg.length() > 0) return msg;
      // A cause that points at itself ends the walk at once.
      if (cur.getCause() == cur) break;
      cur = cur.getCause();
    }
    return t.getClass().getSimpleName();
  }
}
