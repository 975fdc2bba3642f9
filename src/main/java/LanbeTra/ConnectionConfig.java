package LanbeTra;

import java.util.Hashtable;

/**
 * The settings of one connection string as the ConnectionManager made them: the bag of
 * ExactConnectionSettings plus the name of who made it, the options string and the properties as
 * given (casedProps).
 */
public class ConnectionConfig extends ExactConnectionSettings {
  private final String configName;
  private final String options;
  private final Hashtable<String, Object> casedProps;
  private final String poolKey;

  public ConnectionConfig(String configName, String options, Hashtable<String, Object> props, Hashtable<String, Object> casedProps) {
    super(props);
    this.configName = configName;
    this.options = options == null ? "" : options;
    this.casedProps = casedProps == null ? new Hashtable<String, Object>() : casedProps;
    this.poolKey = this.options + "|" + getHashString();
  }

  /** Who made this config (for example "JDBC Driver"). */
  public String getConfigName() {
    return configName;
  }

  /** The options (connection string) this config was made from. */
  public String getOptions() {
    return options;
  }

  public Hashtable<String, Object> getCasedProperties() {
    return casedProps;
  }

  /**
   * Connections made from the same options and properties share one pool; the key is fixed when
   * the config is made, so values derived later (a refreshed token) don't move it.
   */
  @Override
  public String getPoolKey() {
    return poolKey;
  }
}
