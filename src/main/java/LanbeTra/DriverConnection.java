package LanbeTra;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The driver's side of one connection, behind the java.sql.Connection (ConnectionBase) the
 * program holds: the settings, the URL it was opened with and the factories of the product's JDBC
 * classes.
 */
public abstract class DriverConnection {
  private final ExactConnectionSettings settings;
  private String url;
  private Connection connection;
  /**
   * volatile, so isClosed sees the flag without taking the lock.
   */
  private volatile boolean closed;

  /**
   * Null settings become an empty set, so getSettings never returns null.
   */
  protected DriverConnection(ExactConnectionSettings settings) { this.settings = settings == null ? new ExactConnectionSettings() : settings; }
  public ExactConnectionSettings getSettings() { return settings; }

  /**
   * Gets the OAuth access token when InitiateOAuth asks for it (not for a "config:" connection,
   * which only reads its settings).
   */
  public void attachDriver(Driver driver, Properties info) throws SQLException {
    settings.getLogger().log(1, LogCategory.CONNECTION, "Opening connection.");
    settings.getLogger().log(3, LogCategory.CONNECTION, "Connection properties: {0}", new Object[] { settings.getPropertyNames() });
    // A config-only connection stops here, before any OAuth exchange.
    if (settings.getBoolean("driverconfigonly", false)) return;
    try {
      OAuthUtil.initiate(settings);
    } catch (Exception e) {
      // The failure is logged at level 1 before it is rethrown as an SQLException.
      settings.getLogger().log(1, LogCategory.AUTHENTICATION, e);
      throw ConnectionHelper.toSQLException(e);
    }
  }

  public void setUrl(String url) throws SQLException { this.url = url; }
  public String getUrl() { return url; }

  /** The java.sql.Connection that wraps this one. */
  public Connection getConnection() { return connection; }
  public void setConnection(Connection connection) { this.connection = connection; }
  public boolean isClosed() { return closed; }

  /** Closes the metadata cache; the connection can't be used afterwards. */
  public void close() throws SQLException {
    // The flag is tested and set under the lock, so only the first close reaches closeAll. Later
    // calls return at once.
    synchronized (this) {
      if (closed) return;
      closed = true;
    }
    settings.getLogger().log(2, LogCategory.CONNECTION, "Closing connection.");
    settings.getMetadataStore().closeAll();
  }

  /** The product's DatabaseMetaData over this connection. */
  public abstract DatabaseMetaData createMetaData() throws SQLException;

  /** The product's CallableStatement for a procedure call. */
  public abstract CallableStatement createCallableStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException;

  /** The product's ParameterMetaData of a callable statement. */
  public abstract ParameterMetaData createParameterMetaData(StatementBase statement) throws SQLException;
}
