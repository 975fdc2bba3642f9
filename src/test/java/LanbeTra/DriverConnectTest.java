/*
 * Tests how the driver reads connection settings through DriverManager. Unknown property names
 * must be refused unless the novalidation prefix is used, and the config prefix must load settings
 * without attempting authorization. Quoted values must keep their delimiters, and a pooled
 * connection must report a handle's close to its listener. Settings are read back by unwrapping to
 * DriverConnection.
 */
package LanbeTra;

import static org.junit.Assert.*;

import cdata.jdbc.exactonline.ExactOnlineConnectionPoolDataSource;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import org.junit.Test;

public class DriverConnectTest {
  private static String setting(Connection c, String name) throws SQLException {
    // The tests look names up in lower, mixed and upper case and expect each lookup to find the
    // setting whatever case the URL used.
    return c.unwrap(DriverConnection.class).getSettings().getProperty(name);
  }

  private static void refused(String url, Properties info, String name) {
    try {
      // If a connection does open, it is closed at once so that fail() reports the URL; a refusal
      // must come as an SQLException whose lower-cased message names the property.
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
    // With novalidation the same unknown name is accepted and its value can be read back.
    try (Connection c = DriverManager.getConnection("jdbc:exactonline:novalidation:Division=1;Bogus=1")) {
      assertEquals("1", setting(c, "bogus"));
    }
  }

  @Test
  public void configPrefixReadsTheSettingsWithoutAuthorizing() throws SQLException {
    String options = "InitiateOAuth=REFRESH;OAuthRefreshToken=r;Url=http://127.0.0.1:1";
    // Without the config prefix the driver tries the token refresh, which must fail, while the
    // same options under config: only load.
    refused("jdbc:exactonline:" + options, new Properties(), "/api/oauth2/token failed");
    try (Connection c = DriverManager.getConnection("jdbc:cdata:exactonline:config:" + options)) {
      assertEquals("REFRESH", setting(c, "initiateoauth"));
    }
  }

  @Test
  public void quotedValuesKeepSemicolonsEqualsAndQuotes() throws SQLException {
    // Single quotes keep ; and = inside a value, a doubled double quote stands for one quote, and
    // spaces around names and values are trimmed.
    try (Connection c = DriverManager.getConnection("jdbc:exactonline:Other='a;b=c';OAuthClientId=\"it\"\"s\"; Division = 7 ;")) {
      assertEquals("a;b=c", setting(c, "Other"));
      assertEquals("it\"s", setting(c, "oauthclientid"));
      assertEquals("7", setting(c, "DIVISION"));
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
    // Closing the handle must fire exactly one connectionClosed event whose source is the pooled
    // connection, and the handle must then read as closed while a fresh handle still works.
    handle.close();
    assertEquals(1, closed.size());
    assertSame(pc, closed.get(0).getSource());
    assertTrue(handle.isClosed());
    assertTrue(pc.getConnection().isValid(0));
    pc.close();
  }
}
