package LanbeTra;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ExactOnlineStandIn;

/** The data ops through their scripts, against the stand-in. */
public class ExactOnlineDataOpsTest {
    private static final String G = "-4c1e-4f0a-9b3d-6a2e5c7f9b10";
    private static ExactOnlineStandIn standIn;
    private ExactConnectionSettings connection;

    @BeforeClass
    public static void start() throws Exception {
        standIn = ExactOnlineStandIn.start(0, null, 0);
    }

    @AfterClass
    public static void stop() {
        standIn.stop();
    }

    @Before
    public void connect() {
        connection = new ExactConnectionSettings();
        connection.setProperty("Url", standIn.baseUrl());
        connection.setProperty("OAuthAccessToken", standIn.accessToken());
        standIn.pageSize(0);
        standIn.clearRequests();
    }

    private Vector<DataItem> run(String script, String method, String... kv) throws ApiException {
        DataItem input = new DataItem("_input");
        for (int i = 0; i < kv.length; i += 2) {
            input.setAttribute(kv[i], kv[i + 1]);
        }
        return ScriptContext.run(connection, script, method, input);
    }

    private static Map<String, Object> row(String set, String key, String id) {
        for (Map<String, Object> r : standIn.rows(set)) {
            if (id.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void insertMissingRequiredColumnIsRefusedBeforeAnyCall() {
        try {
            run("sys_data.rsd", "POST", "tablename", "Contacts", "FirstName", "Eva", "LastName", "Bos");
            fail("insert without Account was sent");
        } catch (ApiException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Account"));
        }
        assertEquals(0, standIn.requests().size());
    }

    @Test
    public void selectFollowsPagesAndMapsFieldsToColumns() throws Exception {
        standIn.pageSize(1);
        Vector<DataItem> rows = run("sys_data.rsd", "GET", "tablename", "Accounts", "$filter", "Status eq 'C'");
        assertEquals(4, rows.size());
        assertEquals("Bakkerij de Gouden Korf", rows.get(0).getAttribute("Name"));
        assertEquals("a5c00001" + G, rows.get(0).getAttribute("ID"));
        assertEquals("1456301", rows.get(3).getAttribute("Division"));
        assertTrue(standIn.requests().toString().contains("$skiptoken=3"));
    }

    @Test
    public void updateAndDeleteByKey() throws Exception {
        run("sys_data.rsd", "MERGE", "tablename", "Accounts", "ID", "a5c00005" + G, "City", "Leiden");
        assertEquals("Leiden", row("Accounts", "ID", "a5c00005" + G).get("City"));
        run("sys_data.rsd", "DELETE", "tablename", "Accounts", "ID", "a5c00007" + G);
        assertNull(row("Accounts", "ID", "a5c00007" + G));
        assertTrue(standIn.requests().toString().contains("PUT /api/v1/1456301/crm/Accounts(guid'a5c00005" + G + "')"));
    }

    @Test
    public void actionProcedureChangesTheData() throws Exception {
        Vector<DataItem> out = run("AcceptQuotation.rsb", null, "QuotationID", "9c000002" + G);
        assertEquals(40L, row("Quotations", "QuotationID", "9c000002" + G).get("Status"));
        assertTrue(out.get(0).getAttribute("SuccessMessage").contains("accepted"));
    }

    @Test
    public void readOperationReturnsItsRow() throws Exception {
        Vector<DataItem> out = run("GetStockPosition.rsb", null, "ItemId", "17e00001" + G);
        assertEquals(1, out.size());
        assertEquals("175", out.get(0).getAttribute("InStock"));
        List<String> requests = standIn.requests();
        assertTrue(requests.toString(), requests.get(requests.size() - 1).endsWith("StockPosition?itemId=guid'17e00001" + G + "'"));
    }
}
