package LanbeTra;

import java.util.Hashtable;

/**
 * The settings of one connection string as the ConnectionManager made them: the bag of
 * ExactConnectionSettings plus the options string and the properties as given (casedProps).
 */
public class ConnectionConfig extends ExactConnectionSettings {
  private final String options;
  private final Hashtable<String, Object> casedProps;

  public ConnectionConfig(String configName, String options, Hashtable<String, Object> props, Hashtable<String, Object> casedProps) {
    super(props);
    // Options is never null, so getPoolKey never returns null and can serve as a Hashtable key,
    // which may not be null.
    this.options = options == null ? "" : options;
    // Never null, so createConfig can copy getCasedProperties() of a registered config without a
    // check.
    this.casedProps = casedProps == null ? new Hashtable<String, Object>() : casedProps;
  }

  public Hashtable<String, Object> getCasedProperties() {
    return casedProps;
  }

  /**
   * Connections of the same options share one pool: with pooling, the driver makes every config
   * of these options from the registered one (ConnectionManager.findConfig).
   */
  @Override
  public String getPoolKey() {
    return options;
  }
}
