/*
 * Tests the SQL layer piece by piece. It covers parsing each statement kind, and planning which
 * conditions become the remote query options ($filter, $top, $select) and which stay local. It
 * also covers three-valued WHERE logic, local ORDER BY with LIMIT, and a full run through script
 * operations. Private helpers build typed column lists, plans from SQL with positional parameters,
 * rows from name/value pairs, and a WHERE clause evaluated on one row.
 */
package LanbeTra;

import static org.junit.Assert.*;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;
import org.junit.Test;

public class SqlEngineTest {

    /**
     * Each spec is "name:type" with an optional third part, and any third part marks a key. So
     * "ID:Edm.Guid:key" gives a key column whose type also goes through
     * ColumnDescriptor.toSqlType.
     */
    private static Vector<ColumnInfo> columns(String table, String... nameTypeKey) {
        Vector<ColumnInfo> cols = new Vector<ColumnInfo>();
        for (String s : nameTypeKey) {
            String[] p = s.split(":");
            ColumnInfo c = new ColumnInfo(table, p[0], p[1], ColumnDescriptor.toSqlType(p[1]));
            c.setKey(p.length > 2);
            cols.add(c);
        }
        return cols;
    }

    /**
     * Binds parameters 1-based as Types.OTHER and hands the filled list to the statement before
     * planning. The first Accounts plan relies on this: its ? bound to "0b1c" shows up in $filter
     * as guid'0b1c'.
     */
    private static PreparedQuery plan(String sql, Vector<ColumnInfo> cols, Object... params) throws SQLException {
        QueryRequest r = new QueryRequest(SqlStatement.parse(sql), 1);
        for (int i = 0; i < params.length; i++) {
            r.getParameters().set(i + 1, params[i], Types.OTHER);
        }
        r.getStatement().setParameters(r.getParameters());
        return QueryProcessor.plan(r, new ConnectionProperties(), cols);
    }

    /**
     * Arguments alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException. A
     * null value is wrapped in a LiteralValue like any other.
     */
    private static SqlRow row(Object... nameValue) {
        SqlRow row = new SqlRow();
        for (int i = 0; i < nameValue.length; i += 2) {
            row.add((String) nameValue[i], new LiteralValue(nameValue[i + 1]));
        }
        return row;
    }

    private static TriBool where(String condition, SqlRow row) throws SQLException {
        return SqlStatement.parse("SELECT * FROM T WHERE " + condition).getQuery().getWhere().evaluate(row, new SqlSession(null, null));
    }

    @Test
    public void parsesEachStatementKind() throws SQLException {
        // Mixes bracket and double-quote identifiers, AS and bare aliases, a bracketed numeric
        // schema, a doubled quote and nested AND/OR/NOT. The WHERE prints back with its AND and OR
        // groups in parentheses, and only the single ? counts as a parameter.
        SqlStatement s = SqlStatement.parse("SELECT [Name], \"Code\" AS c, FLOOR(Amount) f FROM [123456].Accounts a "
            + "WHERE Name = 'O''Neil' AND (Code IN (1, ?) OR NOT Blocked IS NULL) ORDER BY Name DESC, c LIMIT 10");
        assertEquals(SqlStatement.Kind.SELECT, s.getKind());
        assertEquals("123456", s.getQuery().getFrom().getTable().getSchema());
        assertEquals("Accounts", s.getQuery().getFrom().getTable().getName());
        assertEquals("c", s.getQuery().getColumns().get(1).getName());
        assertTrue(s.getQuery().getColumns().get(2) instanceof DerivedColumn);
        assertEquals("(Name = 'O''Neil' AND (Code IN (1, ?) OR NOT Blocked IS NULL))", s.getQuery().getWhere().toString());
        assertTrue(s.getQuery().isDescending(0));
        assertEquals(10, s.getQuery().getLimit().getValue(-1));
        assertEquals(1, s.getParameterCount());

        s = SqlStatement.parse("INSERT INTO Accounts (Name, Code) VALUES ('A', ?)");
        assertEquals(SqlStatement.Kind.INSERT, s.getKind());
        assertEquals("[Name, Code]", s.getTargetColumns().toString());
        assertEquals("['A', ?]", s.getValues().toString());

        s = SqlStatement.parse("UPDATE Accounts SET Name = @n, Code = 5 WHERE ID = ?");
        assertEquals(SqlStatement.Kind.UPDATE, s.getKind());
        assertEquals("[@n, 5]", s.getValues().toString());
        assertEquals("ID = ?", s.getQuery().getWhere().toString());

        s = SqlStatement.parse("DELETE FROM Accounts WHERE Name LIKE 'x%';");
        assertEquals(SqlStatement.Kind.DELETE, s.getKind());
        assertEquals("Name LIKE 'x%'", s.getQuery().getWhere().toString());

        // Named EXEC arguments and the JDBC {call ...} escape both give a procedure call. In the
        // escape form only the ? counts, not 'x', so the count is 1.
        s = SqlStatement.parse("EXEC AcceptQuotation @QuotationID = 'q1', @Notes = ?");
        assertEquals(SqlStatement.Kind.EXEC, s.getKind());
        assertEquals("AcceptQuotation(@QuotationID = 'q1', @Notes = ?)", s.getProcedure().toString());

        s = SqlStatement.parse("{call GetStockPosition(?, 'x')}");
        assertEquals("GetStockPosition(?, 'x')", s.getProcedure().toString());
        assertEquals(1, s.getParameterCount());
    }

    @Test
    public void parseErrorNamesTokenAndPosition() {
        // Positions are 1-based: the second '=' sits at index 39 counting from 0, so the message
        // says 40.
        try {
            SqlStatement.parse("SELECT Name FROM Accounts WHERE Name = = 'x'");
            fail();
        } catch (SQLException e) {
            assertEquals("Syntax error at position 40: unexpected '=', expected an expression.", e.getMessage());
        }
    }

    @Test
    public void accountsPushesFilterTopAndSelect() throws SQLException {
        Vector<ColumnInfo> cols = columns("Accounts", "ID:Edm.Guid:key", "Name:Edm.String", "Code:Edm.String",
            "Status:Edm.String", "Modified:Edm.DateTime", "Blocked:Edm.Boolean", "Amount:Edm.Double");
        // Every condition here translates, so all of them go to $filter and LIMIT 3 becomes
        // $top=3. IN becomes an or-chain, NOT wraps its operand in parentheses, and = 1 on a
        // Boolean becomes true. The Guid and DateTime values take guid'' and datetime'' forms,
        // with the date gaining T00:00:00.
        PreparedQuery p = plan("SELECT Name FROM Accounts WHERE Status IN ('C', 'S') AND NOT Blocked = 1 AND ID = ? "
            + "AND Modified >= '2020-01-02' AND Amount < 5 LIMIT 3", cols, "0b1c");
        assertEquals("(Status eq 'C' or Status eq 'S') and not (Blocked eq true) and ID eq guid'0b1c' and "
            + "Modified ge datetime'2020-01-02T00:00:00' and Amount lt 5", p.getApiParameters().get("$filter"));
        assertEquals("3", p.getApiParameters().get("$top"));
        assertEquals("Name", p.getApiParameters().get("$select"));
        assertTrue(p.getLocalFilters().isEmpty());

        // LIKE is not pushed and stays a local filter, so only Code = 'A' reaches $filter. No $top
        // is sent in this case, and $select adds the ORDER BY column Amount.
        p = plan("SELECT Name FROM Accounts WHERE Code = 'A' AND Name LIKE 'x%' ORDER BY Amount LIMIT 3", cols);
        assertEquals("Code eq 'A'", p.getApiParameters().get("$filter"));
        assertEquals("[Name LIKE 'x%']", p.getLocalFilters().toString());
        assertNull(p.getApiParameters().get("$top"));
        assertEquals("Name,Amount", p.getApiParameters().get("$select"));
    }

    @Test
    public void projectWbsEvaluatesAllLocally() throws SQLException {
        Vector<ColumnInfo> cols = columns("ProjectWBS", "ID:Edm.Guid:key", "Description:Edm.String");
        // Nothing is pushed for ProjectWBS, not even equality on the key column. Both conditions
        // stay local, in WHERE order.
        PreparedQuery p = plan("SELECT * FROM ProjectWBS WHERE Description = 'a' AND ID = 'b' LIMIT 2", cols);
        assertNull(p.getApiParameters().get("$filter"));
        assertNull(p.getApiParameters().get("$top"));
        assertNull(p.getApiParameters().get("$select"));
        assertEquals("[Description = 'a', ID = 'b']", p.getLocalFilters().toString());
    }

    @Test
    public void nullThroughAndOrNot() throws SQLException {
        // With A NULL and B = 1 the checks follow the SQL truth tables: UNKNOWN AND FALSE is
        // FALSE, UNKNOWN OR TRUE is TRUE, and other mixes stay UNKNOWN. IN with no match but a
        // NULL in the list is also UNKNOWN, and assertSame compares shared TriBool instances.
        SqlRow r = row("A", null, "B", 1);
        assertSame(TriBool.UNKNOWN, where("A = 1", r));
        assertSame(TriBool.UNKNOWN, where("NOT A = 1", r));
        assertSame(TriBool.UNKNOWN, where("A = 1 AND B = 1", r));
        assertSame(TriBool.FALSE, where("A = 1 AND B = 2", r));
        assertSame(TriBool.TRUE, where("A = 1 OR B = 1", r));
        assertSame(TriBool.UNKNOWN, where("A = 1 OR B = 2", r));
        assertSame(TriBool.UNKNOWN, where("B IN (2, NULL)", r));
        assertSame(TriBool.TRUE, where("A IS NULL AND NOT B IS NULL", r));
    }

    @Test
    public void orderByAndLimitLocally() throws SQLException {
        // Trace: sorting by Amount descending, then by alias N, gives a5, a1, b1, with the null
        // Amount row last, so LIMIT 3 drops it. Column 0 is reported under its alias N.
        SqlStatement s = SqlStatement.parse("SELECT Name AS N, Amount FROM T ORDER BY Amount DESC, N LIMIT 3");
        Vector<SqlRow> rows = new Vector<SqlRow>();
        rows.add(row("Name", "b", "Amount", 1));
        rows.add(row("Name", "a", "Amount", 5));
        rows.add(row("Name", "c", "Amount", null));
        rows.add(row("Name", "a", "Amount", 1));
        ResultReader r = QueryProcessor.select(s.getQuery(), rows, new Vector<ColumnInfo>(), new SqlSession(null, null), 0);
        assertEquals("N", r.getColumns()[0].getName());
        StringBuilder got = new StringBuilder();
        while (r.next()) {
            got.append(r.getValue(0, Types.VARCHAR)).append(r.getValue(1, Types.INTEGER)).append(' ');
        }
        assertEquals("a5 a1 b1 ", got.toString());
    }

    @Test
    public void functionInSelectListAndWhere() throws SQLException {
        // Both operation names are replaced in the global TaskContext registry. The old entries
        // are saved here and restored in finally, even when an assertion fails.
        String[] names = { "exactonlineadoListColumns", "exactonlineadoSelect" };
        ScriptTask[] saved = { TaskContext.findOp(names[0]), TaskContext.findOp(names[1]) };
        Vector<String> log = new Vector<String>();
        TaskContext.registerOp(names[0], ScriptEngineTest.op(names[0], log, new String[] { "ColumnName", "Name", "DataTypeName", "Edm.String" },
            new String[] { "ColumnName", "Amount", "DataTypeName", "Edm.Double", "DataType", "8" }));
        TaskContext.registerOp(names[1], ScriptEngineTest.op(names[1], log, new String[] { "Name", "x", "Amount", "3.7" },
            new String[] { "Name", "y", "Amount", "4.2" }));
        try {
            // FLOOR(Amount) = 3 is not sent: per the log, the columns operation gets null and the
            // select operation gets only Name ne 'z'. Locally, 3.7 floors to 3 and is kept, while
            // 4.2 floors to 4 and is dropped.
            ResultReader r = LocalQueryExecutor.execute(new ExactConnectionSettings(),
                "SELECT Name, FLOOR(Amount) AS F FROM Accounts WHERE FLOOR(Amount) = 3 AND Name <> 'z'", null, 0);
            assertEquals("[null, Name ne 'z']", log.toString());
            assertTrue(r.next());
            assertEquals("x", r.getValue(0, Types.VARCHAR));
            assertEquals("3", r.getValue(1, Types.VARCHAR));
            assertFalse(r.next());
        } finally {
            TaskContext.registerOp(names[0], saved[0]);
            TaskContext.registerOp(names[1], saved[1]);
        }
    }
}
