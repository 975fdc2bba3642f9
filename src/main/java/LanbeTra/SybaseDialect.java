/*
 * Supplies the Sybase dialect's name, its URL detection and its set of unsigned integral types on
 * top of DialectBase.
 */
package LanbeTra;

public class SybaseDialect extends DialectBase
{

  public SybaseDialect(ConnectionContext owner)
  {
    super(owner);
  }

  @Override
  public String getDialectName()
  {
    return "Sybase";
  }

  public static boolean isSybaseUrl(String url)
  {
    // Empty URLs are rejected first; after that any "sybase" in any case matches, which already
    // covers the driver class name.
    return !ConfigUtil.isEmpty(url)
        && (ConfigUtil.containsIgnoreCase(url, "sybase") || ConfigUtil.containsIgnoreCase(url, "cdata.jdbc.sybase.SybaseDriver"));
  }

  @Override
  protected boolean isUnsignedIntegral(String dataType)
  {
    // TINYINT counts as unsigned along with the explicitly unsigned types, and every other type
    // name is reported as signed.
    if (ConfigUtil.matches(dataType, "UNSIGNED BIGINT"))
      return true;
    if (ConfigUtil.matches(dataType, "UNSIGNED INT"))
      return true;
    if (ConfigUtil.matches(dataType, "UNSIGNED INTEGER"))
      return true;
    if (ConfigUtil.matches(dataType, "TINYINT"))
      return true;
    return false;
  }

}
