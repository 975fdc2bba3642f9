/*
 * Tests the script engine by writing rsb scripts into a temporary folder, running them against an
 * input item and checking the rows they push. Ops are registered by name in TaskContext's shared
 * registry, so a test that replaces built-in ops puts them back in finally. The tests also cover
 * the per-method blocks of sys_data.rsd, the error for a missing required input, the include depth
 * limit, and the floor and hmacmd5 formatters in bracket expressions.
 */
package LanbeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptEngineTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** An op that logs its input's $filter and gives one result a row: a copy of its input with the row's pairs set. */
    static ScriptTask op(final String name, final Vector<String> log, final String[]... rows) {
        // Each result starts as a copy of the op's input, so attributes set by the caller pass
        // through alongside the row's own pairs.
        return new ScriptTask() {
            public String getName() {
                return name;
            }

            public void execute(TaskContext c) {
                log.add(c.getInput().getAttribute("$filter"));
                for (String[] r : rows) {
                    DataItem d = new DataItem();
                    d.copyFrom(c.getInput());
                    for (int i = 0; i < r.length; i += 2) {
                        d.setAttribute(r[i], r[i + 1]);
                    }
                    c.addResult(d);
                }
            }
        };
    }

    private Vector<DataItem> runFile(String name, DataItem input) throws Exception {
        ScriptContext ctx = new ScriptContext(null, input);
        // The rows the script pushes are collected in the context rather than returned by
        // execute().
        ScriptLoader.loadScript(null, new File(dir.getRoot(), name).getPath(), null, null).execute(ctx);
        return ctx.getRows();
    }

    private void write(String name, String body) throws Exception {
        // Wraps the body in a script root element with the rsb prefix bound to a namespace, and
        // writes the file as UTF-8.
        Files.write(new File(dir.getRoot(), name).toPath(), ("<rsb:script xmlns:rsb=\"urn:x\">" + body
            + "</rsb:script>").getBytes("UTF-8"));
    }

    @Test
    public void setCallPushMapAndIncludeRunOverARegisteredOp() throws Exception {
        // testEcho gives two rows, n=1 and n=2, both tagged op=testEcho.
        TaskContext.registerOp("testEcho", op("testEcho", new Vector<String>(), new String[] { "op", "testEcho", "n", "1" },
            new String[] { "op", "testEcho", "n", "2" }));
        write("main.rsb", "<rsb:info><input name=\"name\" required=\"true\"/><input name=\"lang\" default=\"nl\"/>"
            + "</rsb:info><rsb:set attr=\"greeting\" value=\"hi [_input.name]\"/>"
            + "<rsb:call op=\"testEcho\" output=\"r\"><rsb:push item=\"r\"/></rsb:call>"
            + "<rsb:map from=\"r\" to=\"m\" map=\"copy -> n\"/><rsb:push item=\"m\"/><rsb:include file=\"inc.rsb\"/>");
        write("inc.rsb", "<rsb:set attr=\"fromInclude\" value=\"yes\"/><rsb:push/>");
        DataItem input = new DataItem();
        input.setAttribute("Name", "Bob");
        // Input names must match regardless of case, so Name satisfies the required name input and
        // GREETING finds greeting.
        Vector<DataItem> rows = runFile("main.rsb", input);
        // Four rows are expected: the two call results pushed inside rsb:call, the mapped item m,
        // and the push from the include.
        assertEquals(4, rows.size());
        assertEquals("hi Bob", rows.get(0).getAttribute("GREETING"));
        assertEquals("nl", rows.get(0).getAttribute("lang"));
        assertEquals("1", rows.get(0).getAttribute("n"));
        assertEquals("2", rows.get(1).getAttribute("n"));
        // The map copied n from the last item in r, which is 2, into copy.
        assertEquals("2", rows.get(2).getAttribute("copy"));
        assertEquals("yes", rows.get(3).getAttribute("fromInclude"));
        // The include's bare push writes the script's own item, which never went through the op
        // and so has no op attribute.
        assertEquals(null, rows.get(3).getAttribute("op"));
    }

    @Test
    public void sysDataRunsTheBlockOfTheMethodOnly() throws Exception {
        String[][] cases = { { "GET", "exactonlineadoSelect" }, { "POST", "exactonlineadoAdd" },
            { "MERGE", "exactonlineadoUpdate" }, { "DELETE", "exactonlineadoDelete" } };
        ScriptTask[] saved = new ScriptTask[cases.length];
        try {
            for (int i = 0; i < cases.length; i++) {
                saved[i] = TaskContext.findOp(cases[i][1]);
                TaskContext.registerOp(cases[i][1], op(cases[i][1], new Vector<String>(), new String[] { "op", cases[i][1] }));
            }
            DataItem input = new DataItem();
            input.setAttribute("tablename", "Accounts");
            for (String[] c : cases) {
                // The method selects which block of sys_data.rsd runs, so each method must call
                // only its own op, and the row must carry the table name read back as TableName.
                Vector<DataItem> rows = ScriptContext.run(null, "sys_data.RSD", c[0], input);
                assertEquals(1, rows.size());
                assertEquals(c[1], rows.get(0).getAttribute("op"));
                assertEquals("Accounts", rows.get(0).getAttribute("TableName"));
            }
            // With no method given, and the file name in lower case, no block runs and no rows
            // come back.
            assertEquals(0, ScriptContext.run(null, "sys_data.rsd", null, input).size());
        } finally {
            for (int i = 0; i < cases.length; i++) {
                // Puts the saved ops back so the shared registry is unchanged for later tests,
                // even when an assertion failed.
                TaskContext.registerOp(cases[i][1], saved[i]);
            }
        }
    }

    @Test
    public void aMissingRequiredInputIsNamed() throws Exception {
        try {
            // Run with an empty item, the script must fail with an ApiException whose message
            // names the missing QuotationID input.
            ScriptContext.run(null, "AcceptQuotation.rsb", null, new DataItem());
            fail("ran without QuotationID");
        } catch (ApiException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("QuotationID"));
        }
    }

    @Test
    public void anIncludeOfItselfStopsAtTheDepthLimit() throws Exception {
        write("self.rsb", "<rsb:include file=\"self.rsb\"/>");
        try {
            // A script that includes itself must end with an IncludeException mentioning circular,
            // instead of recursing without end.
            runFile("self.rsb", null);
            fail("no depth limit");
        } catch (IncludeException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("circular"));
        }
    }

    @Test
    public void floorAndHmacMd5InExpressions() throws Exception {
        DataItem input = new DataItem();
        input.setAttribute("x", "-2.1");
        input.setAttribute("msg", "what do ya want for nothing?");
        ScriptContext ctx = new ScriptContext(input);
        // floor rounds toward negative infinity, so -2.1 gives -3, not -2.
        assertEquals("-3", new PathValue("[x | floor]", null).resolve(ctx));
        // RFC 2202, HMAC-MD5 test case 2
        assertEquals("750c783e6ab0b503eaa86e310a5db738", new PathValue("[msg | hmacmd5('Jefe')]", null).resolve(ctx));
    }
}
