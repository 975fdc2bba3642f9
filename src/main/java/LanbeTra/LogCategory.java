package LanbeTra;

/**
 * The module a log line belongs to; LogModules selects modules by these names.
 */
public enum LogCategory {
  /**
   * LogModules matches these module names, so renaming one changes which setting selects it.
   */
  AUTHENTICATION("Auth"),
  CACHE("Cache"),
  CONNECTION("Connection"),
  QUERY("Query");

  private final String moduleName;

  LogCategory(String moduleName) {
    this.moduleName = moduleName;
  }

  /** The name used for this category in log lines and in the LogModules setting. */
  public String getModuleName() {
    return moduleName;
  }
}
