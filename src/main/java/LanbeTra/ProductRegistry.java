package LanbeTra;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The products whose URL schemes the driver accepts, and their connection property definitions.
 * SCHEMES[0] is the generic "jdbc" set, which the URL scheme loops skip; the schemes after it
 * prefix a driver URL ("<scheme>:jdbc:exactonline:..."). This driver has no product scheme of its
 * own, so only the generic set exists: the Exact Online connection properties, all common.
 */
public final class ProductRegistry {
  public static final String[] SCHEMES = { "jdbc" };

  private ProductRegistry() {}

  /**
   * A fresh cursor over the definitions of a product or scheme (any case), or null when unknown. The generic set is
   * the driver's own property list (getPropertyInfo): name, default, choices, description and required.
   */
  public static PropertyDefinitions getDefinitions(String productOrScheme) throws SQLException {
    // Only the generic set exists, so null and every other product or scheme give null.
    if (productOrScheme == null || !productOrScheme.equalsIgnoreCase("jdbc")) return null;
    // The driver gets an empty Properties, so the definitions show defaults and no caller's
    // settings.
    DriverPropertyInfo[] infos = new ExactOnlineDriver().getPropertyInfo("jdbc:exactonline:", new Properties());
    String[][] rows = new String[infos.length][];
    boolean[] common = new boolean[infos.length];
    for (int i = 0; i < infos.length; i++) {
      String choices = infos[i].choices == null ? "" : String.join(",", infos[i].choices);
      // Type and category stay empty, and getField reads them as "". required becomes "true" or
      // "false"; choices join with commas.
      rows[i] = new String[] { infos[i].name, "", "", infos[i].value, choices, infos[i].description, String.valueOf(infos[i].required) };
      common[i] = true;
    }
    return new PropertyDefinitions(rows, common);
  }
}
