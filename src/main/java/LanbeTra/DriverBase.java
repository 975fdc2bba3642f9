package LanbeTra;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Set;

/**
 * Base of the product's java.sql.Driver.
 */
public abstract class DriverBase implements Driver {
  protected DriverBase() {}

  /**
   * Throws when lowerName is not one of the connection property names the driver knows. Names
   * starting with "_persist_" are always allowed.
   */
  protected void validatePropertyName(Set<String> allowed, String lowerName) throws SQLException {
    // A null name passes, and so does any "_persist_" name.
    if (lowerName == null || lowerName.startsWith("_persist_")) return;
    // With a null allowed set, every other name is rejected.
    if (allowed == null || !allowed.contains(lowerName)) {
      throw new SQLException("The connection property '" + lowerName + "' is not known. Prefix the options with \"novalidation:\" to pass properties that are not checked.");
    }
  }
}
