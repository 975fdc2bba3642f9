package LanbeTra;

/**
 * Process-wide security switches.
 */
public final class SecurityConfig {
  /** When true, key factories use the FIPS provider (BCFIPS) whatever provider is asked for. */
  public static boolean fipsMode = false;

  /**
   * Not instantiable; only the static switch is used.
   */
  private SecurityConfig() {}
}
