package cdata.jdbc.exactonline;

import static org.junit.Assert.*;

import LanbeTra.UserFunction;
import java.io.ByteArrayOutputStream;
import com.sun.net.httpserver.*;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.PrivilegedExceptionAction;
import java.sql.*;
import java.util.*;
import javax.naming.Reference;
import javax.security.auth.Subject;
import javax.security.auth.login.*;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.ietf.jgss.*;
import org.junit.*;
import standin.ExactOnlineStandIn;

/** The driver end to end: DriverManager and the data sources against the stand-in. */
public class EndToEndTest {
  /**
   * Shared by every test; tests that change pageSize set it back to 0.
   */
  static ExactOnlineStandIn server;
  static File dir;

  @BeforeClass public static void start() throws Exception {
    server = ExactOnlineStandIn.start(0, null, 0);
    dir = Files.createTempDirectory("e2e").toFile();
  }

  @AfterClass public static void stop() { server.stop(); }

  /**
   * Extra properties follow the token, separated by ';'.
   */
  static String url(String more) { return "jdbc:exactonline:Url=" + server.baseUrl() + ";OAuthAccessToken=" + server.accessToken() + ";" + more; }

  static Connection connect(String more) throws SQLException { return DriverManager.getConnection(url(more)); }

  /**
   * Returns the first column of the first row, and fails with the SQL as message when no row comes
   * back.
   */
  static String one(Connection c, String sql) throws SQLException {
    ResultSet r = c.createStatement().executeQuery(sql);
    assertTrue(sql, r.next());
    return r.getString(1);
  }

  @Test public void connectPropertiesAndPropertyInfo() throws Exception {
    Properties p = new Properties();
    p.setProperty("Division", "1456302");
    // Division comes from Properties rather than the URL.
    try (Connection c = DriverManager.getConnection(url(""), p)) {
      assertEquals("Thames Office Supplies Ltd", one(c, "SELECT Name FROM Accounts WHERE Code = '1001'"));
    }
    Driver d = DriverManager.getDriver(url(""));
    Map<String, DriverPropertyInfo> info = new HashMap<String, DriverPropertyInfo>();
    // The URL prefix matches regardless of case. Values from both the URL and Properties show up,
    // keyed here by lowercased name.
    for (DriverPropertyInfo i : d.getPropertyInfo("JDBC:EXACTONLINE:Verbosity=4", p)) info.put(i.name.toLowerCase(), i);
    assertEquals("1456302 4", info.get("division").value + " " + info.get("verbosity").value);
    assertTrue(Arrays.asList(info.get("initiateoauth").choices).contains("REFRESH"));
    assertEquals("OFF", info.get("initiateoauth").value);
    assertTrue(info.containsKey("division"));
    // Unknown options are refused, and the message names the option.
    try { connect("NoSuchOption=1").close(); fail(); } catch (SQLException e) { assertTrue(e.getMessage().toLowerCase().contains("nosuchoption")); }
    try { DriverManager.getDriver("jdbc:otherdb:Division=1"); fail(); } catch (SQLException e) { }
  }

  @Test public void dataSources() throws Exception {
    ExactOnlineDataSource ds = new ExactOnlineDataSource(url("Division=1456302"));
    try (Connection c = ds.getConnection()) { assertEquals("Highland Timber Co", one(c, "SELECT Name FROM Accounts WHERE Code = '1002'")); }
    try (Connection c = ds.getConnection("alice", "pw")) { assertEquals("alice", c.getMetaData().getUserName()); }
    PooledConnection pc = new ExactOnlineConnectionPoolDataSource(url("")).getPooledConnection();
    final List<SQLException> errors = new ArrayList<SQLException>();
    pc.addConnectionEventListener(new javax.sql.ConnectionEventListener() {
      public void connectionClosed(javax.sql.ConnectionEvent e) {}
      public void connectionErrorOccurred(javax.sql.ConnectionEvent e) { errors.add(e.getSQLException()); }
    });
    // Taking a second handle from the pooled connection closes the first.
    Connection first = pc.getConnection();
    try (Connection c = pc.getConnection()) {
      assertTrue(first.isClosed());
      assertEquals("1001", one(c, "SELECT Code FROM Accounts WHERE Name = 'Bakkerij de Gouden Korf'"));
      // A rejected isolation level fires no error event. Only the physical close below leads to
      // one, on the next use.
      try { c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE); fail(); } catch (SQLException e) { assertTrue(errors.isEmpty()); }
      c.unwrap(ExactOnlineConnection.class).close();
      try { c.createStatement(); fail(); } catch (SQLException e) { assertEquals(1, errors.size()); }
    }
    pc.close();
    // The Reference round trip keeps the URL, Division included, so Inverness is found in 1456302.
    Reference ref = ds.getReference();
    DataSource back = (DataSource) new ExactOnlineDataSourceObjectFactory().getObjectInstance(ref, null, null, null);
    try (Connection c = back.getConnection()) { assertEquals("1002", one(c, "SELECT Code FROM Accounts WHERE City = 'Inverness'")); }
  }

  @Test public void selectOverPagesAndDivisions() throws Exception {
    // At 3 rows a page, the four results span pages.
    server.pageSize(3);
    server.clearRequests();
    try (Connection c = connect("Division=1456301")) {
      ResultSet r = c.createStatement().executeQuery("SELECT Code, Name FROM Accounts WHERE Country = 'NL' AND Status = 'C' ORDER BY Code DESC LIMIT 4");
      StringBuilder codes = new StringBuilder();
      while (r.next()) codes.append(r.getString("Code")).append(' ');
      assertEquals("1005 1003 1002 1001 ", codes.toString());
      assertEquals(2, r.getMetaData().getColumnCount());
      // A Division was given, so the current-user lookup is skipped; without one, it is called.
      assertFalse(server.requests().toString().contains("current/Me"));
    }
    server.clearRequests();
    try (Connection c = connect("")) {
      assertEquals("Kaasboerderij Groen", one(c, "SELECT Name FROM Accounts WHERE Code > '1005' AND Code < '2000'"));
      assertTrue(server.requests().toString().contains("GET /api/v1/current/Me"));
      // A bracketed schema overrides the connection's division for that table.
      assertEquals("Highland Timber Co", one(c, "SELECT Name FROM [1456302].Accounts WHERE IsSupplier = true"));
      assertEquals("5 years", one(c, "SELECT Value FROM ItemsExtraFields WHERE ItemId = '17e00003" + G + "' AND Number = 2"));
    } finally { server.pageSize(0); }
    server.clearRequests();
    // Across these two settings, both the bulk and the sync endpoints must get requests.
    for (String api : new String[] {"UseSyncAPI=true", "UseSyncAPI=true;UseBulkAPI=false"})
      try (Connection c = connect(api)) { assertEquals("1001", one(c, "SELECT Code FROM Accounts WHERE Name = 'Bakkerij de Gouden Korf'")); }
    String log = server.requests().toString();
    assertTrue(log, log.contains("/bulk/CRM/Accounts?") && log.contains("/sync/CRM/Accounts?"));
    // This server answers every request with an empty feed, so the current-Division lookup finds
    // nothing and the query fails.
    HttpServer noMe = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    noMe.createContext("/", new HttpHandler() { public void handle(HttpExchange x) throws java.io.IOException {
      byte[] b = "<feed xmlns=\"http://www.w3.org/2005/Atom\"/>".getBytes("UTF-8");
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    } });
    noMe.start();
    try (Connection c = DriverManager.getConnection("jdbc:exactonline:Url=http://127.0.0.1:" + noMe.getAddress().getPort() + ";OAuthAccessToken=t")) {
      c.createStatement().executeQuery("SELECT Code FROM Accounts");
      fail();
    } catch (SQLException e) { assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to retrieve the current Division.")); } finally { noMe.stop(0); }
  }

  static final String G = "-4c1e-4f0a-9b3d-6a2e5c7f9b10"; // the stand-in's guid suffix

  @Test public void insertUpdateDelete() throws Exception {
    try (Connection c = connect("")) {
      Statement s = c.createStatement();
      assertEquals(1, s.executeUpdate("INSERT INTO Accounts (Name, City, Code) VALUES ('E2E Handel', 'Delft', '3001')"));
      assertTrue(server.rows("Accounts").toString().contains("Code=3001, Name=E2E Handel, City=Delft,"));
      assertEquals(1, s.executeUpdate("UPDATE Accounts SET City = 'Leiden' WHERE Code = '3001'"));
      assertTrue(server.rows("Accounts").toString().contains("Code=3001, Name=E2E Handel, City=Leiden,"));
      // Updates go out as PUT, addressed by the row's guid.
      assertTrue(server.requests().toString().contains("PUT /api/v1/1456301/crm/Accounts(guid'"));
      assertEquals(1, s.executeUpdate("UPDATE Accounts SET City = NULL, CreditLineSales = NULL WHERE Code = '3001'"));
      assertTrue(server.rows("Accounts").toString().contains("Code=3001, Name=E2E Handel, City=null,"));
      assertEquals(1, s.executeUpdate("DELETE FROM Accounts WHERE Code = '3001'"));
      assertFalse(server.rows("Accounts").toString().contains("Code=3001"));
      // A Contacts insert without Account is refused before any POST goes out.
      try { s.executeUpdate("INSERT INTO Contacts (FirstName, LastName) VALUES ('Jan', 'Smit')"); fail(); }
      catch (SQLException e) { assertTrue(e.getMessage(), e.getMessage().contains("Account is required")); }
      assertFalse(server.requests().toString().contains("POST /api/v1/1456301/crm/Contacts"));
      server.clearRequests();
      // Misspelled columns and operations a table does not allow are refused locally, so the
      // request log stays empty.
      for (String sql : new String[] {"INSERT INTO Accounts (Code, Cty) VALUES ('3002', 'Delft')", "UPDATE Accounts SET Nmae = 'x' WHERE Name = 'E2E'",
          "INSERT INTO ItemsExtraFields (Number, Value) VALUES (4, 'x')", "DELETE FROM ItemsExtraFields WHERE Number = 1", "INSERT INTO sys_tables (TableName) VALUES ('x')"})
        try { s.executeUpdate(sql); fail(sql); } catch (SQLException e) { assertTrue(e.getMessage(), e.getMessage().matches("Unknown column: (Cty|Nmae)|The table \\w+ does not allow \\w+s\\.")); }
      assertEquals("[]", server.requests().toString());
      // Binding bytes to this parameter is refused at bind time, before execution.
      try { c.prepareStatement("UPDATE Accounts SET Email = ? WHERE Code = '1001'").setBytes(1, new byte[] {1}); fail(); } catch (SQLFeatureNotSupportedException e) { }
    }
  }

  @Test public void procedures() throws Exception {
    try (Connection c = connect("")) {
      // Empty parentheses, then parameters bound by name.
      CallableStatement cs = c.prepareCall("{call AcceptQuotation()}");
      cs.setString("QuotationID", "9c000001" + G);
      cs.execute();
      assertTrue(cs.getString("SuccessMessage"), cs.getString("SuccessMessage").contains("accepted"));
      assertEquals("Accepted", server.rows("Quotations").get(0).get("StatusDescription"));
      // With @Action = 1, the result also carries a sales-order message.
      ResultSet r = c.createStatement().executeQuery("EXEC AcceptQuotation @QuotationID = '9c000002" + G + "', @Action = 1");
      assertTrue(r.next() && r.getString("SalesOrderSuccess").startsWith("Sales order"));
      assertEquals("Accepted", server.rows("Quotations").get(1).get("StatusDescription"));
      r = c.createStatement().executeQuery("EXEC GetStockPosition @ItemId = '17e00001" + G + "'");
      assertTrue(r.next() && r.getDouble("InStock") == 175 && r.getDouble("PlanningOut") == 20);
    }
  }

  @Test public void downloadXml() throws Exception {
    File out = new File(dir, "accounts.xml");
    // At 4 rows a page, the second page goes to a sibling file: accounts.xml gives
    // accounts_Page2.xml.
    server.pageSize(4);
    try (Connection c = connect("")) {
      c.createStatement().execute("EXEC DownloadXML @Topic = 'Accounts', @Division = '1456301', @OutputFilePath = '" + out.getPath() + "'");
      assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("Gouden Korf"));
      assertTrue(new String(Files.readAllBytes(new File(dir, "accounts_Page2.xml").toPath()), "UTF-8").contains("Kaasboerderij"));
      server.pageSize(0);
      CallableStatement cs = c.prepareCall("{call DownloadXML(?, ?)}");
      cs.setString("Topic", "Accounts");
      cs.setString("Division", "1456301");
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // Given a stream, the XML goes there and FileData stays null. With neither path nor stream,
      // FileData carries the XML as Base64.
      cs.setObject("FileStream", stream);
      cs.execute();
      assertTrue(stream.toString("UTF-8").contains("Gouden Korf") && cs.getString("FileData") == null);
      ResultSet r = c.createStatement().executeQuery("EXEC DownloadXML @Topic = 'Items', @Division = '1456301'");
      assertTrue(r.next());
      assertTrue(new String(Base64.getDecoder().decode(r.getString("FileData")), "UTF-8").contains("PAP-A4-80"));
    }
  }

  @Test public void oauth() throws Exception {
    try (Connection c = connect("")) {
      String u = one(c, "EXEC GetOAuthAuthorizationUrl @CallbackUrl = 'http://localhost:4567/back'");
      // The callback URL is encoded in the query, so ':' shows as %3A.
      assertTrue(u, u.startsWith(server.baseUrl() + "/api/oauth2/auth") && u.contains("localhost%3A4567"));
      for (String sql : new String[] {"EXEC GetOAuthAccessToken @AuthMode = 'WEB', @Verifier = '" + server.verifier() + "', @CallbackUrl = 'http://localhost:4567/back'",
          "EXEC RefreshOAuthAccessToken @OAuthRefreshToken = '" + server.refreshToken() + "'"}) {
        ResultSet r = c.createStatement().executeQuery(sql);
        assertTrue(sql, r.next() && r.getString("OAuthAccessToken").equals(server.accessToken()) && r.getString("OAuthRefreshToken").equals(server.refreshToken()));
      }
    }
    // Only a refresh token is given. After the tokens expire, the next query must POST to the
    // token endpoint and still succeed.
    try (Connection c = DriverManager.getConnection("jdbc:exactonline:Url=" + server.baseUrl() + ";InitiateOAuth=REFRESH;OAuthRefreshToken=" + server.refreshToken())) {
      assertEquals("1001", one(c, "SELECT Code FROM Accounts WHERE City = 'Utrecht'"));
      server.expireTokens();
      server.clearRequests();
      assertEquals("1002", one(c, "SELECT Code FROM Accounts WHERE City = 'Eindhoven'"));
      assertTrue(server.requests().toString().contains("POST /api/oauth2/token"));
    }
  }

  @Test public void metadata() throws Exception {
    // At 2 rows a page, the three divisions span two pages and come back in order, 1456301 to
    // 1456303.
    server.pageSize(2);
    try (Connection c = connect("Division=All")) {
      DatabaseMetaData m = c.getMetaData();
      ResultSet r = m.getSchemas();
      assertTrue(r.next() && r.getString("TABLE_SCHEM").equals("1456301") && r.next() && r.next() && r.getString(1).equals("1456303") && !r.next());
      assertEquals("1456302", one(c, "SELECT SchemaName FROM sys_schemas WHERE SchemaName = '1456302'"));
    } finally { server.pageSize(0); }
    try (Connection c = connect("")) {
      DatabaseMetaData m = c.getMetaData();
      ResultSet[] found = {m.getTables(null, null, "Accounts", new String[] {"TABLE"}), m.getTables(null, null, "Me", new String[] {"VIEW"}),
          m.getColumns(null, null, "Accounts", "CreditLineSales"), m.getPrimaryKeys(null, null, "Accounts"), m.getIndexInfo(null, null, "Accounts", false, false),
          m.getProcedures(null, null, "AcceptQuotation"), m.getProcedureColumns(null, null, "AcceptQuotation", "QuotationID")};
      String[] want = {"TABLE_NAME=Accounts", "TABLE_NAME=Me", "COLUMN_NAME=CreditLineSales", "COLUMN_NAME=ID", "COLUMN_NAME=ID", "PROCEDURE_NAME=AcceptQuotation", "COLUMN_NAME=QuotationID"};
      // Each result's first row must carry the expected name; index info reports the key column
      // ID.
      for (int i = 0; i < want.length; i++) assertTrue(want[i], found[i].next() && found[i].getString(want[i].split("=")[0]).equals(want[i].split("=")[1]));
      assertFalse(m.getTables(null, "NoSuchSchema", "Accounts", null).next());
      assertEquals("Accounts", one(c, "SELECT TableName FROM sys_tables WHERE TableName = 'Accounts'"));
      assertEquals("true", one(c, "SELECT IsKey FROM sys_tablecolumns WHERE TableName = 'Accounts' AND ColumnName = 'ID'"));
      assertEquals("ID", one(c, "SELECT ColumnName FROM sys_indexes WHERE TableName = 'Accounts' AND IsPrimary = true"));
      server.clearRequests();
      // Column metadata is cached: no $metadata request goes out until SYS_CLEARMETADATACACHE
      // runs.
      m.getColumns(null, null, "Accounts", "%");
      assertFalse(server.requests().toString().contains("$metadata"));
      c.createStatement().execute("EXEC SYS_CLEARMETADATACACHE");
      m.getColumns(null, null, "Accounts", "%");
      assertTrue(server.requests().toString().contains("$metadata"));
      File schema = new File(dir, "Accounts.rsd");
      c.createStatement().execute("EXEC CreateSchema @TableName = 'Accounts', @FileName = '" + schema.getPath() + "'");
      assertTrue(new String(Files.readAllBytes(schema.toPath()), "UTF-8").contains("CreditLineSales"));
      // CreateSchema overwrites the same file; Number in ItemsExtraFields is written as integer.
      c.createStatement().execute("EXEC CreateSchema @TableName = 'ItemsExtraFields', @FileName = '" + schema.getPath() + "'");
      assertTrue(new String(Files.readAllBytes(schema.toPath()), "UTF-8").contains("<attr name=\"Number\" xs:type=\"integer\""));
    }
  }

  @Test public void functions() throws Exception {
    ExactOnlineConnection.registerFunction(new UserFunction() {
      public String getName() { return "REVERSED"; }
      // values[0] holds the first argument's value, so Code "1003" reverses to "3001".
      public String resolve(String[] values, String[] args) { return new StringBuilder(values[0]).reverse().toString(); }
    });
    try (Connection c = connect("")) {
      ResultSet r = c.createStatement().executeQuery("SELECT FLOOR(CreditLineSales), HMACMD5('The quick brown fox jumps over the lazy dog', 'key'), REVERSED(Code) FROM Accounts WHERE Code = '1003'");
      assertTrue(r.next());
      assertEquals(2500, r.getInt(1));
      // Lower-case hex of the 128-bit HMAC-MD5 for this message and key.
      assertEquals("80070713463e7749b90c2dc24911e275", r.getString(2));
      assertEquals("3001", r.getString(3));
    }
  }

  @Test public void pooling() throws Exception {
    // With pooling, a closed connection's driver connection is handed out again until clearPool or
    // clearAllPools drops it. Without pooling, each connect gets a new one.
    Connection c1 = connect("UseConnectionPooling=true");
    Object d1 = c1.unwrap(LanbeTra.DriverConnection.class);
    c1.close();
    Connection c2 = connect("UseConnectionPooling=true");
    assertSame(d1, c2.unwrap(LanbeTra.DriverConnection.class));
    assertEquals("1001", one(c2, "SELECT Code FROM Accounts WHERE City = 'Utrecht'"));
    c2.close();
    ExactOnlineConnection.clearPool(c2);
    Connection c3 = connect("UseConnectionPooling=true");
    assertNotSame(d1, c3.unwrap(LanbeTra.DriverConnection.class));
    Object d3 = c3.unwrap(LanbeTra.DriverConnection.class);
    c3.close();
    ExactOnlineConnection.clearAllPools();
    try (Connection c4 = connect("UseConnectionPooling=true")) { assertNotSame(d3, c4.unwrap(LanbeTra.DriverConnection.class)); }
    Connection plain = connect("");
    plain.close();
    try (Connection c5 = connect("")) { assertNotSame(plain.unwrap(LanbeTra.DriverConnection.class), c5.unwrap(LanbeTra.DriverConnection.class)); }
  }

  @Test public void logfile() throws Exception {
    // v takes 1 and 3. Both log the open, but only 3 logs each executed statement.
    for (int v = 1; v <= 3; v += 2) {
      File log = new File(dir, "driver" + v + ".log");
      try (Connection c = connect("Logfile=" + log.getPath() + ";Verbosity=" + v)) { one(c, "SELECT Code FROM Accounts WHERE City = 'Utrecht'"); }
      String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
      assertTrue(text.contains("Opening connection."));
      assertEquals(v == 3, text.contains("Executing: SELECT Code FROM Accounts"));
    }
  }

  @Test public void testConnection() throws Exception {
    try (Connection c = connect("")) {
      c.unwrap(ExactOnlineConnection.class).testConnection();
      assertEquals("true", one(c, "SELECT Success FROM sys_connect"));
    }
    try (Connection c = connect("OAuthAccessToken=wrong;Division=1456301")) {
      LanbeTra.ExactConnectionSettings settings = c.unwrap(LanbeTra.DriverConnection.class).getSettings();
      // After a 401, the cached _authorization value is removed, as checked below.
      settings.setProperty("_authorization", "x");
      try { c.unwrap(ExactOnlineConnection.class).testConnection(); fail(); } catch (Exception e) { assertTrue(e.getMessage(), e.getMessage().startsWith("401 Unauthorized")); }
      try { one(c, "SELECT Code FROM Accounts"); fail(); } catch (SQLException e) { assertTrue(e.getMessage(), e.getMessage().startsWith("401 Unauthorized")); }
      assertNull(settings.getProperty("_authorization"));
    }
    // Division 999 is answered with 403.
    try (Connection c = connect("Division=999")) { c.unwrap(ExactOnlineConnection.class).testConnection(); fail(); }
    catch (Exception e) { assertTrue(e.getMessage(), e.getMessage().startsWith("403 Forbidden")); }
  }

  @Test public void licenceRefused() throws Exception {
    try (Connection c = connect("")) {
      for (String sql : new String[] {"EXEC SYS_ACTIVATELICENSE @ProductKey = 'K', @FileLocation = '" + dir + "'",
          "EXEC SYS_INSTALLTRIALLICENSE @Name = 'N', @Email = 'n@x.nl', @FileLocation = '" + dir + "'"})
        try { c.createStatement().execute(sql); fail(sql); } catch (SQLException e) { assertTrue(e.getMessage().contains("licence is not supported")); }
    }
  }

  @Test public void kerberosToken() throws Exception {
    SimpleKdcServer kdc = new SimpleKdcServer(); // picks a free port; TCP only, on localhost, realm EXAMPLE.COM
    final File keytab = new File(dir, "kdc.keytab");
    kdc.setWorkDir(dir);
    kdc.setAllowUdp(false);
    kdc.init();
    try {
      kdc.start();
      kdc.createPrincipals("client", "HTTP/localhost");
      kdc.exportPrincipals(keytab);
      // Points Kerberos at the krb5.conf in the KDC's work dir; the property is cleared in
      // finally.
      System.setProperty("java.security.krb5.conf", new File(dir, "krb5.conf").getPath());
      Configuration jaas = new Configuration() {
        // The entry name passed to LoginContext doubles as the principal, and the keytab holds
        // keys for both.
        public AppConfigurationEntry[] getAppConfigurationEntry(String principal) {
          Map<String, String> o = new HashMap<String, String>();
          o.put("useKeyTab", "true"); o.put("keyTab", keytab.getPath()); o.put("principal", principal);
          o.put("storeKey", "true"); o.put("doNotPrompt", "true"); o.put("refreshKrb5Config", "true");
          return new AppConfigurationEntry[] {new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, o)};
        }
      };
      LoginContext client = new LoginContext("client", null, null, jaas), service = new LoginContext("HTTP/localhost", null, null, jaas);
      client.login();
      service.login();
      // KerberosSPN=localhost must match the service principal HTTP/localhost; novalidation goes
      // right after the driver prefix.
      try (Connection c = DriverManager.getConnection(url("KerberosSPN=localhost").replace("exactonline:", "exactonline:novalidation:"))) {
        // The connection runs as a privileged action under the client's subject and leaves a
        // Base64 token in kerberostoken.
        assertTrue(Subject.doAs(client.getSubject(), c.unwrap(ExactOnlineConnection.class)));
        final byte[] token = Base64.getDecoder().decode(c.unwrap(LanbeTra.DriverConnection.class).getSettings().getProperty("kerberostoken"));
        GSSContext accepted = Subject.doAs(service.getSubject(), new PrivilegedExceptionAction<GSSContext>() {
          public GSSContext run() throws Exception {
            // A null credential makes the acceptor use the keys of the service subject it runs
            // under.
            GSSContext g = GSSManager.getInstance().createContext((GSSCredential) null);
            g.acceptSecContext(token, 0, token.length);
            return g;
          }
        });
        assertTrue(accepted.isEstablished());
        assertEquals("client@EXAMPLE.COM", accepted.getSrcName().toString());
      }
    } finally { kdc.stop(); System.clearProperty("java.security.krb5.conf"); }
  }
}
