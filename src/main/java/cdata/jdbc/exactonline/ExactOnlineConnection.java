/*
 * Wraps a driver connection as a JDBC Connection and adds driver-specific operations: a connection
 * test, schema provider settings, single property changes, user function registration and pool
 * clearing. It also acts as a privileged action whose run method obtains a Kerberos token through
 * GSS-API and stores it, encoded, in the settings as kerberostoken. The constructor's settings go
 * to both the wrapped driver connection and a field. testConnection and the ISchemaDefinition
 * overload of setSchemaDefinition use that field, while run, setConnectionProperty and the Object
 * overload reach the settings through getImpl().
 */
package cdata.jdbc.exactonline;

import LanbeTra.ObjectSchemaDefinition;
import LanbeTra.ConnectionBase;
import LanbeTra.DriverConnection;
import LanbeTra.ExactOnlineDriverConnection;
import LanbeTra.UserFunction;
import LanbeTra.ConfigUtil;
import LanbeTra.TraceScope;
import LanbeTra.ConnectionManager;
import LanbeTra.FunctionRegistry;
import LanbeTra.LogCategory;
import LanbeTra.ExceptionUtil;
import LanbeTra.ConnectionHelper;
import LanbeTra.ExactConnectionSettings;
import LanbeTra.SchemaDefinitionWrapper;

import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class ExactOnlineConnection extends ConnectionBase implements PrivilegedExceptionAction<Boolean>, Connection {
  private ExactConnectionSettings settings;
  
  public ExactOnlineConnection(ExactConnectionSettings settings) {
    super(new ExactOnlineDriverConnection(settings));
    this.settings = settings;
  }
  
  /**
   * The tracer is closed on every path. If the test throws, a failure while closing is attached as
   * suppressed, so the original error is the one that propagates.
   */
  public void testConnection() throws Exception {
    TraceScope tracer = TraceScope.begin();
    Throwable throwable = null;
    try {
      this.settings.testConnection();
    } catch (Throwable thrown) {
      throwable = thrown;
      throw thrown;
    } finally {
      if (tracer != null)
        if (throwable != null) {
          try {
            tracer.close();
          } catch (Throwable closeFailure) {
            throwable.addSuppressed(closeFailure);
          } 
        } else {
          tracer.close();
        }  
    } 
  }
  
  public void setSchemaDefinition(ISchemaDefinition def) {
    // A null definition clears the schema provider; any other definition is wrapped before it is
    // set.
    if (def == null) {
      this.settings.setSchemaProvider(null);
    } else {
      this.settings.setSchemaProvider(new SchemaDefinitionWrapper(def));
    } 
  }
  
  @Override
  public Boolean run() throws Exception {
    TraceScope tracer = TraceScope.begin();
    Throwable throwable = null;
    try {
      // The local settings variable here shadows the field and comes from the wrapped connection.
      DriverConnection conn = getImpl();
      ExactConnectionSettings settings = conn.getSettings();
      try {
        // A missing kerberosspn property becomes an empty string, so the target name is just
        // "HTTP@".
        String spn = ConfigUtil.valueOrDefault(settings.getProperty("kerberosspn"), "");
        GSSManager gssManager = GSSManager.getInstance();
        GSSName gssName = gssManager.createName("HTTP@" + spn, GSSName.NT_HOSTBASED_SERVICE, new Oid("1.3.6.1.5.5.2"));
        // The same mechanism OID is used for the name and the context, and the null credential
        // makes GSS-API use the default initiator credentials.
        GSSContext gssContext = GSSManager.getInstance().createContext(gssName, new Oid("1.3.6.1.5.5.2"), null, 0);
        gssContext.requestMutualAuth(true);
        gssContext.requestConf(true);
        gssContext.requestInteg(true);
        gssContext.requestReplayDet(true);
        gssContext.requestSequenceDet(true);
        // Only the first token is produced, from an empty input token; no later tokens are
        // exchanged here.
        byte[] kerberosToken = gssContext.initSecContext(new byte[0], 0, 0);
        settings.setProperty("kerberostoken", ConfigUtil.encodeToString(kerberosToken));
        if (settings.getLogger() != null)
          settings.getLogger().log(3, LogCategory.AUTHENTICATION, "Successfully obtained Kerberos Token. KerberosSPN={0}", new Object[] { spn }); 
        return Boolean.valueOf(true);
      } catch (Exception ex) {
        // Failures are logged and rethrown unchanged, and the outer catch records them so the
        // tracer close below can attach its own failure.
        if (settings.getLogger() != null)
          settings.getLogger().log(3, LogCategory.AUTHENTICATION, ex); 
        throw ex;
      } 
    } catch (Throwable thrown) {
      throwable = thrown;
      throw thrown;
    } finally {
      if (tracer != null)
        if (throwable != null) {
          try {
            tracer.close();
          } catch (Throwable closeFailure) {
            throwable.addSuppressed(closeFailure);
          } 
        } else {
          tracer.close();
        }  
    } 
  }
  
  public void setConnectionProperty(String propertyName, Object value) {
    DriverConnection conn = getImpl();
    // The property is written into the live connection's settings, not into the constructor's
    // settings field.
    conn.getSettings().setProperty(propertyName, value);
  }
  
  public void setSchemaDefinition(Object def) {
    DriverConnection conn = getImpl();
    ExactConnectionSettings settings = conn.getSettings();
    if (def == null) {
      settings.setSchemaProvider(null);
    } else {
      settings.setSchemaProvider(new ObjectSchemaDefinition(def));
    } 
  }

  /**
   * Any registry failure is turned into an SQLException that carries only the original message.
   */
  public static void registerFunction(UserFunction newFunction) throws SQLException {
    try {
      FunctionRegistry.register(newFunction);
    } catch (Exception ex) {
      throw ConnectionHelper.createException(ExceptionUtil.getMessage(ex));
    } 
  }
  
  public static void clearPool(DriverConnection connection) throws SQLException {
    try {
      // A null connection or null settings does nothing. Otherwise only the pool under this
      // connection's pool key is cleared.
      if (connection != null && connection.getSettings() != null)
        ConnectionManager.getInstance().clearPool(connection.getSettings().getPoolKey()); 
    } catch (Exception ex) {
      throw ConnectionHelper.toSQLException(ex);
    } 
  }
  
  public static void clearPool(Connection connection) throws SQLException {
    // The cast throws a ClassCastException if the unwrapped object is not a DriverConnection.
    DriverConnection conn = (DriverConnection)ConnectionHelper.getInternalConnection(connection);
    clearPool(conn);
  }
  
  public static void clearAllPools() throws SQLException {
    try {
      ConnectionManager.getInstance().clearAllPools();
    } catch (Exception ex) {
      throw ConnectionHelper.toSQLException(ex);
    } 
  }
}
