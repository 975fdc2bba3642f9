package LanbeTra;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The connection's log. Lines go to the Logfile setting (appended, UTF-8) when it is set; a line
 * is written when its level is at most Verbosity and, when LogModules is set, its category's
 * module is listed there (";" or "," separated, case-insensitive).
 */
public class DriverLogger {
  private final String logfile;
  private final int verbosity;
  private final String[] modules;
  private final Object lock = new Object();

  public DriverLogger(String logfile, int verbosity, String logModules) {
    // With an empty Logfile, isEnabled is always false and nothing is written.
    this.logfile = ConfigUtil.isEmpty(logfile) ? null : logfile;
    this.verbosity = verbosity;
    String[] m = ConfigUtil.split(ConfigUtil.replace(logModules, ",", ";"), ";");
    // When no modules are listed, every category is logged.
    this.modules = m.length == 0 ? null : m;
  }

  /** True when a line of this level and category would be written. */
  public boolean isEnabled(int level, LogCategory category) {
    if (logfile == null || level > verbosity) return false;
    // A null category always passes the module filter.
    if (modules == null || category == null) return true;
    return ConfigUtil.containsItem(modules, category.getModuleName(), true);
  }

  public void log(int level, LogCategory category, String message) {
    if (isEnabled(level, category)) write(level, category, message);
  }

  /** message with {0}, {1}, ... filled from args (java.text.MessageFormat). */
  public void log(int level, LogCategory category, String message, Object[] args) {
    if (!isEnabled(level, category)) return;
    String text = message;
    try {
      // The message is formatted only when arguments are given. A malformed pattern leaves the raw
      // message in the line.
      if (args != null && args.length > 0) text = MessageFormat.format(message, args);
    } catch (IllegalArgumentException e) {
    }
    write(level, category, text);
  }

  /** The exception's message, and its stack trace from verbosity 3 on. */
  public void log(int level, LogCategory category, Exception ex) {
    if (!isEnabled(level, category)) return;
    String text = ExceptionUtil.getMessage(ex);
    // The stack trace depends on the logger's Verbosity, not on the line's level.
    if (verbosity >= 3 && ex != null) {
      StringWriter sw = new StringWriter();
      ex.printStackTrace(new PrintWriter(sw));
      text = text + System.getProperty("line.separator") + sw.toString();
    }
    write(level, category, text);
  }

  private void write(int level, LogCategory category, String message) {
    // Tab-separated fields: local timestamp, module (or "Info"), level, message. For example,
    // level 2 gives "…T…\tInfo\t2\tClosing connection.".
    String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t"
        + (category == null ? "Info" : category.getModuleName()) + "\t" + level + "\t" + message
        + System.getProperty("line.separator");
    // The file is opened and closed for each line. The lock keeps lines written from several
    // threads from interleaving.
    synchronized (lock) {
      Writer w = null;
      try {
        w = new OutputStreamWriter(new FileOutputStream(logfile, true), "UTF-8");
        w.write(line);
      } catch (Exception e) {
        // a log that cannot be written must not break the connection
      } finally {
        if (w != null) try { w.close(); } catch (Exception e) {}
      }
    }
  }
}
