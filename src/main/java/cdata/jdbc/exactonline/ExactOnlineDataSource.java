/*
 * Implements a JDBC DataSource and JNDI Referenceable around a connection URL. Each getConnection
 * call creates a new driver instance and connects with the URL, plus any user and password given,
 * as properties. getReference stores the class name and URL so that the paired object factory can
 * rebuild the data source from them.
 */
package cdata.jdbc.exactonline;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

import LanbeTra.ExactOnlineDriver;

public class ExactOnlineDataSource implements Referenceable, DataSource {
  private static final String FACTORY_CLASS_NAME = ExactOnlineDataSourceObjectFactory.class.getName();
  
  /**
   * These names must stay equal to the literals that getReference writes and the paired factory
   * reads.
   */
  public static final String REF_NAME_CLASS = "class";
  
  public static final String REF_NAME_URL = "_url";
  
  public static final String PROPERTY_NAME_USER = "user";
  
  public static final String PROPERTY_NAME_PWD = "password";
  
  private String url;
  
  private PrintWriter logWriter;
  
  public ExactOnlineDataSource() {
    this(null);
  }
  
  public ExactOnlineDataSource(String connectionUrl) {
    this.url = connectionUrl;
  }
  
  @Override
  public Connection getConnection() throws SQLException {
    return getConnection(null, null);
  }
  
  @Override
  public Connection getConnection(String username, String password) throws SQLException {
    Properties props = new Properties();
    // A null username or password is left out rather than set to an empty string.
    if (username != null) {
      props.setProperty(PROPERTY_NAME_USER, username);
    }
    if (password != null) {
      props.setProperty(PROPERTY_NAME_PWD, password);
    }
    // The URL is null until a constructor argument or a setter provides one.
    return (new ExactOnlineDriver()).connect(this.url, props);
  }

  public void setRTK(String rtk) {
    // The call is static on the driver class, so it is not tied to this data source's URL.
    ExactOnlineDriver.setRTK(rtk);
  }

  @Override
  public PrintWriter getLogWriter() throws SQLException {
    // The writer is only stored and returned; nothing in this class writes to it.
    return this.logWriter;
  }
  
  @Override
  public void setLogWriter(PrintWriter logWriter) throws SQLException {
    this.logWriter = logWriter;
  }
  
  @Override
  public void setLoginTimeout(int seconds) throws SQLException {}
  
  @Override
  public int getLoginTimeout() throws SQLException {
    return 0;
  }
  
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    return null;
  }
  
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Unwrapping succeeds for this class or any of its supertypes or interfaces; any other type
    // throws.
    if (iface.isAssignableFrom(getClass())) {
      return iface.cast(this);
    }
    throw new SQLException("Cannot unwrap to " + iface.getName());
  }
  
  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }
  
  @Override
  public Reference getReference() {
    // A null URL is stored as is, and the paired factory later rejects such a reference.
    Reference ref = new Reference(
        getClass().getName(), 
        FACTORY_CLASS_NAME, null);
    ref.add(new StringRefAddr("class", getClass().getName()));
    ref.add(new StringRefAddr("_url", this.url));
    return ref;
  }
  
  public String getUrl() {
    return this.url;
  }
  
  public void setUrl(String connectionUrl) {
    this.url = connectionUrl;
  }
  
  /**
   * getURL and setURL are a second spelling of the same accessors, working on the same field.
   */
  public String getURL() {
    return this.url;
  }
  
  public void setURL(String connectionUrl) {
    this.url = connectionUrl;
  }
}
