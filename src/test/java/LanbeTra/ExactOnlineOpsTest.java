package LanbeTra;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.*;
import standin.ExactOnlineStandIn;

/** The HTTP layer's rules and the ops of the first-commit classes, against the stand-in. */
public class ExactOnlineOpsTest {
    static ExactOnlineStandIn server;

    @BeforeClass public static void start() throws Exception { server = ExactOnlineStandIn.start(0, null, 0); }
    @AfterClass public static void stop() { server.stop(); }
    @After public void reset() { server.pageSize(0); server.clearRequests(); }

    static ExactConnectionSettings conn(String... kv) {
        ExactConnectionSettings c = new ExactConnectionSettings();
        c.setProperty("Url", server.baseUrl());
        c.setProperty("OAuthAccessToken", server.accessToken());
        for (int i = 0; i < kv.length; i += 2) c.setProperty(kv[i], kv[i + 1]);
        return c;
    }

    static Vector<DataItem> op(String name, ExactConnectionSettings c, String... kv) throws Exception {
        DataItem in = new DataItem("_input");
        for (int i = 0; i < kv.length; i += 2) in.setAttribute(kv[i], kv[i + 1]);
        TaskContext task = new TaskContext(in, new ScriptContext(c, in));
        TaskContext.findOp(name).execute(task);
        return task.getResults();
    }

    static int count(String prefix) {
        int n = 0;
        for (String r : server.requests()) if (r.startsWith(prefix)) n++;
        return n;
    }

    @Test public void retries503AfterTheResetTime() throws Exception {
        server.failNext(2, 200);
        assertEquals(String.valueOf(server.currentDivision()), op("exactonlineadoTestConnection", conn()).get(0).getAttribute("Division"));
        assertEquals(3, count("GET /api/v1/current/Me"));
    }

    @Test public void refreshesAnExpiredTokenAndSendsAgain() throws Exception {
        ExactConnectionSettings c = conn("InitiateOAuth", "REFRESH", "OAuthRefreshToken", server.refreshToken());
        server.expireTokens();
        assertEquals("true", op("exactonlineadoTestConnection", c).get(0).getAttribute("Success"));
        assertEquals(server.accessToken(), c.getProperty("OAuthAccessToken"));
        assertEquals(server.refreshToken(), c.getProperty("OAuthRefreshToken"));
        assertEquals(1, count("POST /api/oauth2/token"));
        assertEquals(2, count("GET /api/v1/current/Me"));
    }

    @Test public void reportsAnother401AndResetsAuthorization() throws Exception {
        ExactConnectionSettings c = conn("OAuthAccessToken", "not-a-token", "_authorization", "x");
        try {
            op("exactonlineadoTestConnection", c);
            fail();
        } catch (ApiException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("401 Unauthorized: 401 Unauthorized: no valid access token"));
        }
        assertNull(c.getProperty("_authorization"));
        c.setProperty("Division", "1456301");
        try { op("exactonlineadoListColumns", c, "tablename", "Accounts"); fail(); }
        catch (ApiException e) { assertTrue(e.getMessage(), e.getMessage().startsWith("401 Unauthorized")); }
    }

    @Test public void flattensAtomEntriesWithNullsAcrossPages() throws Exception {
        server.pageSize(4);
        RequestContext ctx = new RequestContext(conn(), null);
        RequestParams p = ctx.newParams();
        p.set("url", server.baseUrl() + "/api/v1/" + server.currentDivision() + "/crm/Accounts");
        final Vector<RequestParams> rows = new Vector<RequestParams>();
        for (int page = 0; p.get("url") != null; page++) {
            p.set("urltype", page == 0 ? "search" : "direct");
            int before = rows.size();
            ctx.execute(new ResponseParser(), p, rows::add);
            p.set("url", rows.lastElement().get("meta:nextpage"));
            assertEquals(page == 0 ? 4 : 3, rows.size() - before);
        }
        RequestParams vanDijk = rows.get(1);
        assertEquals("Van Dijk Installatietechniek", vanDijk.get("content_properties_name"));
        assertEquals("Eindhoven", vanDijk.get("content_properties_city"));
        assertNull(vanDijk.get("content_properties_email"));
        assertNull(rows.get(6).get("meta:nextpage"));
    }

    @Test public void columnsFromMetadataAreCachedUntilCleared() throws Exception {
        ExactConnectionSettings c = conn();
        for (int i = 0; i < 2; i++) {
            Vector<DataItem> cols = op("exactonlineadoListColumns", c, "tablename", "Accounts");
            StringBuilder names = new StringBuilder();
            for (DataItem col : cols) names.append(col.getAttribute("ColumnName")).append(',');
            assertTrue(names.toString(), names.toString().startsWith("Division,ID,Code,Name,City,") && names.indexOf("Division", 1) < 0);
            assertEquals("true", cols.get(1).getAttribute("IsKey"));
            assertEquals(1, count("GET /api/v1/" + server.currentDivision() + "/crm/$metadata"));
        }
        c.getMetadataStore().closeAll();
        op("exactonlineadoListColumns", c, "tablename", "Contacts");
        assertEquals(2, count("GET /api/v1/" + server.currentDivision() + "/crm/$metadata"));
        Vector<DataItem> extra = op("exactonlineadoListColumns", c, "tablename", "ItemsExtraFields");
        assertEquals("ItemId", extra.lastElement().getAttribute("ColumnName"));
        assertEquals("true", extra.lastElement().getAttribute("IsKey"));
    }

    @Test public void resolvesTheDivision() throws Exception {
        ExactConnectionSettings c = conn();
        assertEquals("1456302", op("exactonlineadoTestConnection", conn("Division", "1456302")).get(0).getAttribute("Division"));
        assertEquals(0, count("GET /api/v1/current/Me"));
        assertEquals("1456301", op("exactonlineadoTestConnection", c).get(0).getAttribute("Division"));
        assertEquals("1456301", c.getProperty("_division"));
        assertEquals("ExactOnline", op("exactonlineadoListSchemas", c).get(0).getAttribute("SchemaName"));
        server.pageSize(2);
        Vector<DataItem> all = op("exactonlineadoListSchemas", conn("Division", "All"));
        assertEquals(3, all.size());
        assertEquals("1456303", all.get(2).getAttribute("SchemaName"));
    }

    @Test public void downloadsTwoTopicPages() throws Exception {
        server.pageSize(4);
        File dir = Files.createTempDirectory("dl").toFile();
        op("exactonlineadoDownloadXML", conn(), "Topic", "Accounts", "Division", "1456301", "ServiceURI", "/docs/XMLDownload.aspx",
            "OutputFilePath", new File(dir, "acc.xml").getPath());
        String p1 = new String(Files.readAllBytes(new File(dir, "acc.xml").toPath()), "UTF-8");
        String p2 = new String(Files.readAllBytes(new File(dir, "acc_Page2.xml").toPath()), "UTF-8");
        assertTrue(p1.contains("count=\"4\"") && p1.contains("Gouden Korf") && p2.contains("count=\"3\"") && p2.contains("Kaasboerderij"));
        assertTrue(server.requests().get(1).contains("TSPaging=0x"));
        String data = op("exactonlineadoDownloadXML", conn(), "Topic", "Accounts", "Division", "1456301", "ServiceURI", "/docs/XMLDownload.aspx",
            "Encoding", "BASE64").get(0).getAttribute("FileData");
        data = new String(java.util.Base64.getDecoder().decode(data), "UTF-8");
        assertTrue(data.contains("Gouden Korf") && data.contains("Kaasboerderij"));
    }
}
