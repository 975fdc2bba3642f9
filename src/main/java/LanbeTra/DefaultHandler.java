package LanbeTra;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs a statement's table the default way: a table with a script of its own (ItemsExtraFields) runs that script,
 * any other table runs sys_data with tablename and schemaname in _input, under GET (SELECT), POST (INSERT), MERGE
 * (UPDATE) or DELETE; sys_* tables run their scripts; EXEC runs the procedure's script. Also gives a table's columns.
 */
public class DefaultHandler {
    /** Info title (lower case) of each table script that is not a sys_* one, to its script name. */
    private static Hashtable<String, String> tableScripts;

    public DefaultHandler() {
    }

    /**
     * The script of a table that has one (sys_* tables and those with a script of their own), else null.
     */
    public String findScript(String table) throws SQLException {
        // Table names match without case: sys_* names go through TableNames.isSystemTable, other
        // names are lower-cased for the title lookup.
        try {
            RsbScriptCatalog catalog = RsbScriptCatalog.getExactOnlineCatalog();
            if (TableNames.isSystemTable(table)) {
                // A sys_* table with no script fails with SQLSTATE 42S02 instead of returning
                // null, so callers never fall back to sys_data for it.
                if (!catalog.hasScript(table + ".rsd")) throw new SQLException("Unknown table: " + table, "42S02");
                return table + ".rsd";
            }
            // The title map is built once for all instances under the class lock. Scripts that
            // enter the catalog after the first call are not seen.
            synchronized (DefaultHandler.class) {
                if (tableScripts == null) {
                    Hashtable<String, String> found = new Hashtable<String, String>();
                    for (String name : catalog.getScriptNames()) {
                        // The suffix test is case-sensitive, so only names ending in upper-case
                        // ".RSD" are compiled. Scripts with no title are left out.
                        CompiledScript script = name.endsWith(".RSD") && !TableNames.isSystemTable(name) ? CompiledScript.forName(name) : null;
                        String title = script == null ? null : script.getInfo().getAttribute("title");
                        // Titles are stored lower-cased to match the lower-cased lookup. When two
                        // scripts share a title, the one listed later wins.
                        if (title != null) found.put(title.toLowerCase(), name);
                    }
                    tableScripts = found;
                }
            }
            return tableScripts.get(table.toLowerCase());
        } catch (ApiException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * The columns of a table: a script's attr items, else the rows of sys_tablecolumns (ColumnName, IsKey, DataType,
     * DataTypeName, ColumnSize, other:filterable, other:supportsfilter, other:isdivision).
     */
    public Vector<ColumnInfo> getColumns(ExactConnectionSettings connection, TableReference table, String script) throws SQLException {
        Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
        if (script != null) {
            try {
                for (DataItem a : CompiledScript.forName(script).getInfoItems("attr")) {
                    columns.add(column(table.getName(), a.getAttribute("name"), a.getAttribute("xs:type"), a.getAttribute("key")));
                }
            } catch (ApiException e) {
                throw new SQLException(e.getMessage(), e);
            }
            return columns;
        }
        DataItem input = new DataItem();
        input.setAttribute("TableName", table.getName());
        input.setAttribute("SchemaName", table.getSchema());
        for (DataItem r : run(connection, "sys_tablecolumns.rsd", null, input)) {
            ColumnInfo c = column(table.getName(), r.getAttribute("ColumnName"), r.getAttribute("DataTypeName"), r.getAttribute("IsKey"));
            String type = r.getAttribute("DataType"), size = r.getAttribute("ColumnSize");
            // DataType is applied only when it is a whole number, which may be negative. Otherwise
            // the type derived from DataTypeName stays.
            if (type != null && type.matches("-?\\d+")) c.setDataType(Integer.parseInt(type));
            if (size != null && size.matches("\\d+")) c.setColumnSize(Integer.parseInt(size));
            // A column counts as filterable unless either flag is exactly "false" (any case).
            // Missing flags leave it filterable.
            c.setFilterable(!"false".equalsIgnoreCase(r.getAttribute("other:filterable")) && !"false".equalsIgnoreCase(r.getAttribute("other:supportsfilter")));
            c.setPseudoColumn("true".equalsIgnoreCase(r.getAttribute("other:isdivision")));
            columns.add(c);
        }
        // sys_tablecolumns returning no rows is how an unknown table shows up.
        if (columns.isEmpty()) throw new SQLException("Unknown table: " + table, "42S02");
        return columns;
    }

    static ColumnInfo column(String table, String name, String type, String key) {
        // One trailing "#" is dropped from the name, e.g. "Code#" becomes "Code".
        name = name != null && name.endsWith("#") ? name.substring(0, name.length() - 1) : name;
        // With no type, the column is a "string" reported as Types.VARCHAR.
        ColumnInfo c = new ColumnInfo(table, name, type == null ? "string" : type, type == null ? Types.VARCHAR : ColumnDescriptor.toSqlType(type));
        c.setKey("true".equalsIgnoreCase(key));
        return c;
    }

    /**
     * Runs the table's script (sys_data when it has none), with tablename and schemaname added to the input unless it
     * is a sys_* table.
     */
    public Vector<DataItem> runTable(ExactConnectionSettings connection, TableReference table, String schema, String script, String method, DataItem input) throws SQLException {
        // This writes into the caller's input item. sys_* tables get neither attribute.
        if (!TableNames.isSystemTable(table.getName())) {
            input.setAttribute("tablename", table.getName());
            input.setAttribute("schemaname", schema == null ? TableNames.DEFAULT_SCHEMA : schema);
        }
        return run(connection, script == null ? "sys_data.rsd" : script, method, input);
    }

    public Vector<DataItem> run(ExactConnectionSettings connection, String script, String method, DataItem input) throws SQLException {
        try {
            return ScriptContext.run(connection, script, method, input);
        } catch (ApiException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }
}
