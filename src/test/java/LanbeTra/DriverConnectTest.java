package LanbeTra;

import static org.junit.Assert.*;

import cdata.jdbc.exactonline.ExactOnlineConnection;
import cdata.jdbc.exactonline.ExactOnlineConnectionPoolDataSource;
import cdata.jdbc.exactonline.ExactOnlineDataSource;
import cdata.jdbc.exactonline.ExactOnlineDataSourceObjectFactory;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;
import javax.naming.Reference;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import org.junit.Test;

public class DriverConnectTest {
  private static String setting(Connection c, String name) throws SQLException {
    return c.unwrap(DriverConnection.class).getSettings().getProperty(name);
  }

  private static void refused(String url, Properties info, String name) {
    try {
      DriverManager.getConnection(url, info).close();
      fail("connected: " + url);
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().toLowerCase().contains(name));
    }
  }

  @Test
  public void unknownPropertyNamesAreRefusedUnlessNovalidation() throws SQLException {
    refused("jdbc:exactonline:Division=1;Bogus=1", new Properties(), "bogus");
    Properties info = new Properties();
    info.setProperty("Bogus", "1");
    refused("jdbc:exactonline:Division=1", info, "bogus");
    refused("jdbc:cdata:exactonline:config:Bogus=1", new Properties(), "bogus");
    try (Connection c = DriverManager.getConnection("jdbc:exactonline:novalidation:Division=1;Bogus=1")) {
      assertEquals("1", setting(c, "bogus"));
    }
  }

  @Test
  public void configPrefixReadsTheSettingsWithoutAuthorizing() throws SQLException {
    String options = "InitiateOAuth=REFRESH;OAuthRefreshToken=r;Url=http://127.0.0.1:1";
    refused("jdbc:exactonline:" + options, new Properties(), "");
    try (Connection c = DriverManager.getConnection("jdbc:cdata:exactonline:config:" + options)) {
      assertEquals("REFRESH", setting(c, "initiateoauth"));
    }
  }

  @Test
  public void quotedValuesKeepSemicolonsEqualsAndQuotes() throws SQLException {
    try (Connection c = DriverManager.getConnection("jdbc:exactonline:Other='a;b=c';OAuthClientId=\"it\"\"s\"; Division = 7 ;")) {
      assertEquals("a;b=c", setting(c, "Other"));
      assertEquals("it\"s", setting(c, "oauthclientid"));
      assertEquals("7", setting(c, "DIVISION"));
    }
  }

  @Test
  public void pooledDriverConnectionsAreReusedUntilTheirPoolIsCleared() throws SQLException {
    String url = "jdbc:exactonline:UseConnectionPooling=true;Division=4242";
    Connection c1 = DriverManager.getConnection(url);
    DriverConnection d1 = c1.unwrap(DriverConnection.class);
    c1.close();
    assertFalse(d1.isClosed());
    Connection c2 = DriverManager.getConnection(url);
    assertSame(d1, c2.unwrap(DriverConnection.class));
    c2.close();
    ExactOnlineConnection.clearPool(c2);
    assertTrue(d1.isClosed());
    try (Connection c3 = DriverManager.getConnection(url)) {
      assertNotSame(d1, c3.unwrap(DriverConnection.class));
    }
    try (Connection a = DriverManager.getConnection("jdbc:exactonline:Division=4243")) {
      a.close();
      assertNotSame(a.unwrap(DriverConnection.class), DriverManager.getConnection("jdbc:exactonline:Division=4243").unwrap(DriverConnection.class));
    }
  }

  @Test
  public void dataSourceComesBackFromItsReferenceAndConnects() throws Exception {
    for (ExactOnlineDataSource ds : new ExactOnlineDataSource[] { new ExactOnlineDataSource("jdbc:exactonline:Division=5"), new ExactOnlineConnectionPoolDataSource("jdbc:exactonline:Division=5") }) {
      Reference ref = ds.getReference();
      Object back = new ExactOnlineDataSourceObjectFactory().getObjectInstance(ref, null, null, null);
      assertEquals(ds.getClass(), back.getClass());
      try (Connection c = ((DataSource)back).getConnection()) {
        assertTrue(c.isValid(0));
        assertEquals("5", setting(c, "division"));
      }
    }
  }

  @Test
  public void pooledConnectionListenerHearsTheHandleClose() throws SQLException {
    PooledConnection pc = new ExactOnlineConnectionPoolDataSource("jdbc:exactonline:Division=6").getPooledConnection();
    final Vector<ConnectionEvent> closed = new Vector<ConnectionEvent>();
    pc.addConnectionEventListener(new ConnectionEventListener() {
      public void connectionClosed(ConnectionEvent e) { closed.add(e); }
      public void connectionErrorOccurred(ConnectionEvent e) {}
    });
    Connection handle = pc.getConnection();
    handle.close();
    assertEquals(1, closed.size());
    assertSame(pc, closed.get(0).getSource());
    assertTrue(handle.isClosed());
    assertTrue(pc.getConnection().isValid(0));
    pc.close();
  }

  @Test
  public void logFileKeepsTheLinesWithinVerbosity() throws Exception {
    File log = File.createTempFile("exactonline", ".log");
    try {
      for (int verbosity = 1; verbosity <= 3; verbosity++) {
        log.delete();
        DriverManager.getConnection("jdbc:exactonline:Division=8;Logfile=" + log.getPath() + ";Verbosity=" + verbosity).close();
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("Opening connection."));
        assertEquals(verbosity >= 2, text.contains("Closing connection."));
        assertEquals(verbosity >= 3, text.contains("Connection properties"));
      }
    } finally {
      log.delete();
    }
  }
}
