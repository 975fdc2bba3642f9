/*
 * Wraps one CSV driver connection, either opened lazily over a folder derived from the file path
 * or handed in by the caller, and maps its JDBC metadata result sets into the program's info
 * objects. Every public operation goes through conn(), which opens the connection on first use
 * when this object owns it. Statements made by prepare are tracked until release, so cancel, reset
 * and disconnect can reach the ones still open. Callers prepare, optionally describe, execute any
 * number of times, then release. Options feed only the driver properties at open, so they must be
 * set before the first call that connects.
 */
package LanbeTra;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;

/**
 * Data access over a folder of CSV files through the CSV JDBC driver (org.relique.jdbc.csv,
 * URL jdbc:relique:csv:&lt;folder&gt;): each file is a table. The file path is the folder, or one
 * file in it (then the file's folder is used). Metadata, statements and transactions are the CSV
 * driver's; it reads only.
 */
public class CsvDataAccess {
    public static final String DRIVER_CLASS = "org.relique.jdbc.csv.CsvDriver";
    public static final String URL_PREFIX = "jdbc:relique:csv:";

    /**
     * Null until open when this object owns the connection; a handed-in connection is kept as
     * given and never closed here.
     */
    private Connection connection;
    /**
     * Fixed at construction and true only when no connection was handed in; it decides whether
     * open may connect and whether disconnect closes.
     */
    private final boolean ownsConnection;
    /**
     * Never null: setOptions replaces null with the same empty default.
     */
    private CsvOptions options = new CsvOptions(null, null);
    private String filePath;
    /**
     * Statements from prepare that are not yet released. Vector's own locking covers single adds
     * and removes, and cancel and reset lock it for their whole loops.
     */
    private final Vector<Statement> openStatements = new Vector<Statement>();

    /** @param connection an open CSV driver connection to use; null to open one over the file path in open(). */
    public CsvDataAccess(Connection connection) {
        this.connection = connection;
        this.ownsConnection = connection == null;
    }

    public void setOptions(CsvOptions options) {
        this.options = options == null ? new CsvOptions(null, null) : options;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The folder the CSV driver reads. */
    public String getFolder() {
        // A null or empty path means the working directory.
        if (filePath == null || filePath.length() == 0)
            return ".";
        File f = new File(filePath);
        // An existing file yields its absolute parent, so /srv/data/orders.csv gives /srv/data; a
        // directory or a path that does not exist is used unchanged.
        if (f.isFile()) {
            File parent = f.getAbsoluteFile().getParentFile();
            return parent == null ? "." : parent.getPath();
        }
        return f.getPath();
    }

    // ---- connection ----

    public void open() throws Exception {
        // Does nothing while connected. A handed-in connection that has closed cannot be replaced,
        // so that case fails with SQLState 08003.
        if (isConnected())
            return;
        if (!ownsConnection)
            throw new SQLException("The CSV connection handed in is closed.", "08003");
        // Loads the driver class so DriverManager can find it; a missing driver jar surfaces here
        // as ClassNotFoundException.
        Class.forName(DRIVER_CLASS);
        Properties props = options.getDriverProperties();
        // The URL is the prefix plus the folder, for example jdbc:relique:csv:/srv/data.
        connection = DriverManager.getConnection(URL_PREFIX + getFolder(), props);
    }

    public boolean isConnected() throws Exception {
        return connection != null && !connection.isClosed();
    }

    /**
     * Every method below calls this, so the first use of an owned instance opens the connection.
     */
    private Connection conn() throws Exception {
        if (!isConnected())
            open();
        return connection;
    }

    public void disconnect() throws Exception {
        // Statements are closed before the connection; a handed-in connection stays open for its
        // owner.
        reset();
        if (connection != null && ownsConnection) {
            connection.close();
            connection = null;
        }
    }

    public void beginTransaction() throws Exception {
        conn().setAutoCommit(false);
    }

    public void commit() throws Exception {
        Connection c = conn();
        // JDBC commit and rollback throw in auto-commit mode, so they run only after auto-commit
        // was turned off, as beginTransaction does.
        if (!c.getAutoCommit())
            c.commit();
    }

    public void rollback() throws Exception {
        Connection c = conn();
        if (!c.getAutoCommit())
            c.rollback();
    }

    public void setAutoCommit(boolean autoCommit) throws Exception {
        conn().setAutoCommit(autoCommit);
    }

    public void setIsolationLevel(int level) throws Exception {
        conn().setTransactionIsolation(level);
    }

    /** Cancels every statement still open. */
    public void cancel() throws Exception {
        // Statements stay registered after cancel; only reset or release removes them. A driver
        // that cannot cancel throws, and that is ignored so the remaining statements are still
        // tried.
        synchronized (openStatements) {
            for (Statement s : openStatements) {
                try {
                    s.cancel();
                } catch (SQLException ignored) {
                    // the CSV driver may not cancel
                }
            }
        }
    }

    /** Closes every statement still open. */
    public void reset() throws Exception {
        synchronized (openStatements) {
            for (Statement s : openStatements) {
                try {
                    s.close();
                } catch (SQLException ignored) {
                }
            }
            // Cleared after closing, so handles prepared earlier now hold closed statements and
            // must be prepared again.
            openStatements.clear();
        }
    }

    // ---- metadata ----

    public ServerInfo getServerInfo() throws Exception {
        DatabaseMetaData md = conn().getMetaData();
        return new ServerInfo(md.getDatabaseProductName(), md.getDatabaseProductVersion(), md.getDriverName(),
                md.getDriverVersion());
    }

    public CatalogInfo[] getCatalogs() throws Exception {
        Vector<CatalogInfo> out = new Vector<CatalogInfo>();
        ResultSet rs = conn().getMetaData().getCatalogs();
        try {
            while (rs.next())
                out.add(new CatalogInfo(rs.getString("TABLE_CAT")));
        } finally {
            rs.close();
        }
        return out.toArray(new CatalogInfo[out.size()]);
    }

    public SchemaInfo[] getSchemas(String catalog) throws Exception {
        Vector<SchemaInfo> out = new Vector<SchemaInfo>();
        ResultSet rs = conn().getMetaData().getSchemas();
        try {
            while (rs.next()) {
                // The catalog filter is applied here, not by the driver. optString gives null when
                // the driver lacks TABLE_CATALOG, and then only a null filter keeps the row.
                String cat = optString(rs, "TABLE_CATALOG");
                if (catalog == null || catalog.equals(cat))
                    out.add(new SchemaInfo(cat, rs.getString("TABLE_SCHEM")));
            }
        } finally {
            rs.close();
        }
        return out.toArray(new SchemaInfo[out.size()]);
    }

    public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
        Vector<TableInfo> out = new Vector<TableInfo>();
        // A null table pattern becomes %, matching all tables; null catalog, schema and types are
        // passed on, which JDBC reads as no narrowing.
        ResultSet rs = conn().getMetaData().getTables(catalog, schema, table == null ? "%" : table, types);
        try {
            while (rs.next()) {
                out.add(new TableInfo(rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"),
                        rs.getString("TABLE_TYPE"), optString(rs, "REMARKS")));
            }
        } finally {
            rs.close();
        }
        return out.toArray(new TableInfo[out.size()]);
    }

    /** The columns of the matching tables; a null column pattern gives all. */
    public ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws Exception {
        Vector<ColumnInfo> out = new Vector<ColumnInfo>();
        ResultSet rs = conn().getMetaData().getColumns(catalog, schema, table == null ? "%" : table,
                column == null ? "%" : column);
        try {
            while (rs.next()) {
                ColumnInfo c = new ColumnInfo();
                c.setCatalogName(rs.getString("TABLE_CAT"));
                c.setSchemaName(rs.getString("TABLE_SCHEM"));
                c.setTableName(rs.getString("TABLE_NAME"));
                c.setColumnName(rs.getString("COLUMN_NAME"));
                c.setDataType(rs.getInt("DATA_TYPE"));
                c.setDataTypeName(rs.getString("TYPE_NAME"));
                c.setColumnSize(rs.getInt("COLUMN_SIZE"));
                // Read as a string so that a missing scale stays null instead of becoming 0.
                c.setNumericScale(optString(rs, "DECIMAL_DIGITS"));
                // columnNullableUnknown counts as nullable; only columnNoNulls gives false.
                c.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
                c.setDescription(optString(rs, "REMARKS"));
                c.setDefaultValue(optString(rs, "COLUMN_DEF"));
                // Every column is marked read-only, whatever the driver reports.
                c.setReadOnly(true);
                out.add(c);
            }
        } finally {
            rs.close();
        }
        return out.toArray(new ColumnInfo[out.size()]);
    }

    /** options: BaseConnection.INDEX_UNIQUE_ONLY and/or INDEX_APPROXIMATE. */
    public IndexInfo[] getIndexes(String catalog, String schema, String table, int options) throws Exception {
        Vector<IndexInfo> out = new Vector<IndexInfo>();
        // Each flag is tested by its own bit, so both bits set asks for unique indexes with
        // approximate statistics. The table is passed as given, since getIndexInfo takes a name,
        // not a pattern.
        ResultSet rs = conn().getMetaData().getIndexInfo(catalog, schema, table,
                (options & BaseConnection.INDEX_UNIQUE_ONLY) != 0, (options & BaseConnection.INDEX_APPROXIMATE) != 0);
        try {
            while (rs.next()) {
                IndexInfo i = new IndexInfo(rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"),
                        rs.getString("TABLE_NAME"), rs.getString("INDEX_NAME"), rs.getString("COLUMN_NAME"),
                        rs.getInt("ORDINAL_POSITION"), rs.getBoolean("NON_UNIQUE"));
                i.type = rs.getInt("TYPE");
                i.ascOrDesc = rs.getString("ASC_OR_DESC");
                out.add(i);
            }
        } finally {
            rs.close();
        }
        return out.toArray(new IndexInfo[out.size()]);
    }

    public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
        Vector<PrimaryKeyInfo> out = new Vector<PrimaryKeyInfo>();
        ResultSet rs = conn().getMetaData().getPrimaryKeys(catalog, schema, table);
        try {
            while (rs.next()) {
                out.add(new PrimaryKeyInfo(rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"),
                        rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"), rs.getInt("KEY_SEQ"),
                        rs.getString("PK_NAME")));
            }
        } finally {
            rs.close();
        }
        return out.toArray(new PrimaryKeyInfo[out.size()]);
    }

    public PrivilegeInfo[] getTablePrivileges(String catalog, String schema, String table) throws Exception {
        Vector<PrivilegeInfo> out = new Vector<PrivilegeInfo>();
        ResultSet rs = conn().getMetaData().getTablePrivileges(catalog, schema, table == null ? "%" : table);
        try {
            while (rs.next()) {
                PrivilegeInfo p = new PrivilegeInfo();
                p.catalog = rs.getString("TABLE_CAT");
                p.schema = rs.getString("TABLE_SCHEM");
                p.tableName = rs.getString("TABLE_NAME");
                p.grantor = rs.getString("GRANTOR");
                p.grantee = rs.getString("GRANTEE");
                p.privilege = rs.getString("PRIVILEGE");
                p.grantable = rs.getString("IS_GRANTABLE");
                out.add(p);
            }
        } finally {
            rs.close();
        }
        return out.toArray(new PrivilegeInfo[out.size()]);
    }

    public ForeignKeyInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception {
        // Both directions share readKeys, which closes the result set even when reading fails.
        return readKeys(conn().getMetaData().getImportedKeys(catalog, schema, table));
    }

    public ForeignKeyInfo[] getExportedKeys(String catalog, String schema, String table) throws Exception {
        return readKeys(conn().getMetaData().getExportedKeys(catalog, schema, table));
    }

    private static ForeignKeyInfo[] readKeys(ResultSet rs) throws SQLException {
        Vector<ForeignKeyInfo> out = new Vector<ForeignKeyInfo>();
        try {
            while (rs.next()) {
                ForeignKeyInfo k = new ForeignKeyInfo();
                k.pkCatalog = rs.getString("PKTABLE_CAT");
                k.pkSchema = rs.getString("PKTABLE_SCHEM");
                k.pkTableName = rs.getString("PKTABLE_NAME");
                k.pkColumnName = rs.getString("PKCOLUMN_NAME");
                k.fkCatalog = rs.getString("FKTABLE_CAT");
                k.fkSchema = rs.getString("FKTABLE_SCHEM");
                k.fkTableName = rs.getString("FKTABLE_NAME");
                k.fkColumnName = rs.getString("FKCOLUMN_NAME");
                k.keySeq = rs.getInt("KEY_SEQ");
                k.updateRule = rs.getInt("UPDATE_RULE");
                k.deleteRule = rs.getInt("DELETE_RULE");
                k.fkName = rs.getString("FK_NAME");
                k.pkName = rs.getString("PK_NAME");
                out.add(k);
            }
        } finally {
            rs.close();
        }
        return out.toArray(new ForeignKeyInfo[out.size()]);
    }

    public RoutineInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
        Vector<RoutineInfo> out = new Vector<RoutineInfo>();
        ResultSet rs = conn().getMetaData().getProcedures(catalog, schema, procedure == null ? "%" : procedure);
        try {
            while (rs.next()) {
                // Passes false here and true in getFunctions; remarks and specific name may be
                // null when the driver lacks those columns.
                RoutineInfo r = new RoutineInfo(rs.getString("PROCEDURE_CAT"), rs.getString("PROCEDURE_SCHEM"),
                        rs.getString("PROCEDURE_NAME"), false);
                r.remarks = optString(rs, "REMARKS");
                r.type = rs.getInt("PROCEDURE_TYPE");
                r.specificName = optString(rs, "SPECIFIC_NAME");
                out.add(r);
            }
        } finally {
            rs.close();
        }
        return out.toArray(new RoutineInfo[out.size()]);
    }

    public RoutineInfo[] getFunctions(String catalog, String schema, String function) throws Exception {
        Vector<RoutineInfo> out = new Vector<RoutineInfo>();
        ResultSet rs = conn().getMetaData().getFunctions(catalog, schema, function == null ? "%" : function);
        try {
            while (rs.next()) {
                RoutineInfo r = new RoutineInfo(rs.getString("FUNCTION_CAT"), rs.getString("FUNCTION_SCHEM"),
                        rs.getString("FUNCTION_NAME"), true);
                r.remarks = optString(rs, "REMARKS");
                r.type = rs.getInt("FUNCTION_TYPE");
                r.specificName = optString(rs, "SPECIFIC_NAME");
                out.add(r);
            }
        } finally {
            rs.close();
        }
        return out.toArray(new RoutineInfo[out.size()]);
    }

    // ---- statements ----

    public QueryHandle prepare(QueryRequest request) throws Exception {
        String sql = request == null ? null : request.getSql();
        // Empty or blank SQL is refused with SQLState 42000 before any connection is opened.
        if (sql == null || sql.trim().length() == 0)
            throw new SQLException("No statement to prepare.", "42000");
        PreparedStatement ps = conn().prepareStatement(sql);
        // Registered so that cancel, reset and disconnect reach it until release.
        openStatements.add(ps);
        return new QueryHandle(sql, ps);
    }

    /** The columns the statement returns (runs it when the CSV driver cannot describe it unrun). */
    public QueryMetadata describe(QueryHandle handle) throws Exception {
        PreparedStatement ps = handle.getStatement();
        try {
            // Metadata before execution is tried first; when the driver returns null or throws,
            // the statement is executed once just to read the columns of its result.
            java.sql.ResultSetMetaData md = ps.getMetaData();
            if (md != null)
                return QueryMetadata.from(md);
        } catch (SQLException e) {
            // not available before execution
        }
        ResultSet rs = ps.executeQuery();
        try {
            return QueryMetadata.from(rs.getMetaData());
        } finally {
            rs.close();
        }
    }

    /** Binds the parameters (1-based) and runs the statement; maxRows 0 reads all. */
    public QueryResult execute(QueryHandle handle, QueryParameters parameters, int maxRows) throws Exception {
        PreparedStatement ps = handle.getStatement();
        if (parameters != null) {
            // Parameters are 1-based as in JDBC. Unset ones are skipped and keep whatever was
            // bound on the statement before.
            for (int i = 1; i <= parameters.size(); i++) {
                if (!parameters.isSet(i))
                    continue;
                Object v = parameters.getValue(i);
                int type = parameters.getType(i);
                // A null value is bound as SQL NULL of its recorded type, or as VARCHAR when the
                // type is 0.
                if (v == null)
                    ps.setNull(i, type == 0 ? Types.VARCHAR : type);
                else
                    ps.setObject(i, v);
            }
        }
        if (maxRows > 0)
            ps.setMaxRows(maxRows);
        // True means a result set, which QueryResult reads with maxRows; otherwise the update
        // count is returned.
        if (ps.execute())
            return new QueryResult(ps.getResultSet(), maxRows);
        return new QueryResult(ps.getUpdateCount());
    }

    public void release(QueryHandle handle) throws Exception {
        if (handle == null || handle.getStatement() == null)
            return;
        // Removed from tracking before close, so a later reset does not close it again.
        openStatements.remove(handle.getStatement());
        handle.getStatement().close();
    }

    /**
     * Gives null when the column is absent or unreadable, for metadata columns that a driver may
     * not supply.
     */
    private static String optString(ResultSet rs, String column) {
        try {
            return rs.getString(column);
        } catch (SQLException e) {
            return null;
        }
    }
}
