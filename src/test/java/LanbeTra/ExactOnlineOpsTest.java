/*
 * Runs the HTTP request layer and named ops against a local server that is started once for the
 * class on a free port. Each settings object points at that server's base URL and access token,
 * with optional extra pairs added on top. After every test the server's page size and request log
 * are reset, so the request counts in one test never include another test's calls.
 */
package LanbeTra;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.*;
import standin.ExactOnlineStandIn;

/** The HTTP layer's rules and the ops, against the stand-in. */
public class ExactOnlineOpsTest {
    static ExactOnlineStandIn server;

    @BeforeClass public static void start() throws Exception { server = ExactOnlineStandIn.start(0, null, 0); }
    @AfterClass public static void stop() { server.stop(); }
    @After public void reset() { server.pageSize(0); server.clearRequests(); }

    static ExactConnectionSettings conn(String... kv) {
        ExactConnectionSettings c = new ExactConnectionSettings();
        c.setProperty("Url", server.baseUrl());
        c.setProperty("OAuthAccessToken", server.accessToken());
        // Extra settings come as name, value pairs, so kv must hold an even number of strings.
        for (int i = 0; i < kv.length; i += 2) c.setProperty(kv[i], kv[i + 1]);
        return c;
    }

    static Vector<DataItem> op(String name, ExactConnectionSettings c, String... kv) throws Exception {
        DataItem in = new DataItem("_input");
        for (int i = 0; i < kv.length; i += 2) in.setAttribute(kv[i], kv[i + 1]);
        // The op is looked up by name in the shared registry and writes its rows into the task,
        // which returns them as the result.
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
        // After two injected failures and then a success, the op must still return the current
        // division, having sent three requests to the Me endpoint.
        server.failNext(2, 200);
        assertEquals(String.valueOf(server.currentDivision()), op("exactonlineadoTestConnection", conn()).get(0).getAttribute("Division"));
        assertEquals(3, count("GET /api/v1/current/Me"));
    }

    @Test public void flattensAtomEntriesWithNullsAcrossPages() throws Exception {
        server.pageSize(4);
        RequestContext ctx = new RequestContext(conn(), null);
        RequestParams p = ctx.newParams();
        p.set("url", server.baseUrl() + "/api/v1/" + server.currentDivision() + "/crm/Accounts");
        final Vector<RequestParams> rows = new Vector<RequestParams>();
        for (int page = 0; p.get("url") != null; page++) {
            // The first page is requested as a search, and later pages use the direct next-page
            // URL taken from the previous page's last row.
            p.set("urltype", page == 0 ? "search" : "direct");
            int before = rows.size();
            ctx.execute(new ResponseParser(), p, rows::add);
            p.set("url", rows.lastElement().get("meta:nextpage"));
            // With a page size of four, the first page must hold four rows and each later page
            // three, and the loop ends when the last row carries no meta:nextpage.
            assertEquals(page == 0 ? 4 : 3, rows.size() - before);
        }
        RequestParams vanDijk = rows.get(1);
        assertEquals("Van Dijk Installatietechniek", vanDijk.get("content_properties_name"));
        assertEquals("Eindhoven", vanDijk.get("content_properties_city"));
        // An entry without a value for a property must give null in that column, not an empty
        // string.
        assertNull(vanDijk.get("content_properties_email"));
        assertNull(rows.get(6).get("meta:nextpage"));
    }

    @Test public void doesNotCreateATableThatIsFound() throws Exception {
        // Accounts is listed, so no CREATE statement is built or run: the call returns quietly.
        new SyncCouchbaseDatabaseMetaData(new ExactOnlineDriverConnection(conn())).createTable(new TableInfo(null, null, "Accounts"), true);
    }
}
