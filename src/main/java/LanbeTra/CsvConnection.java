/*
 * Gives the generic connection contract a CSV-backed form by forwarding nearly every call to one
 * CsvDataAccess. The constructor builds that access object from the connection properties.
 * Metadata, query, transaction and lifecycle calls then pass straight through to it. The
 * JDBC-oriented hooks return null, and readRows builds one CsvReaderImpl on first use and keeps it
 * for later calls.
 */
package LanbeTra;

import java.util.HashMap;
import java.util.Hashtable;

public class CsvConnection extends BaseConnection {
    private CsvDataAccess csvAccess;
    private CsvReader cachedReader;

    public static boolean isCsvDataSource(String dataSourceName) {
        // True only for a non-empty name that ConfigUtil.sameText matches against the single
        // accepted data source name.
        return !ConfigUtil.isEmpty(dataSourceName) &&
                ConfigUtil.sameText(dataSourceName, "CSVRealDbDataAccess");
    }

    public CsvConnection(ConnectionConfig config, Hashtable props) {
        super(config);
        // Options are built from the whole property table; the file path is set only when
        // "csv_filePath" is present, otherwise the access object keeps its own default.
        CsvDataAccess data = new CsvDataAccess(null);
        data.setOptions(new CsvOptions(props, null));
        if (props.containsKey("csv_filePath"))
            data.setFilePath((String) props.get("csv_filePath"));
        this.csvAccess = data;
    }

    @Override
    public Hashtable getProperties() {
        // Returns null, so callers get no property table from this connection.
        return null;
    }

    @Override
    public SqlKeywords getStatementKeywords() {
        SqlKeywords sqlKeywords = new SqlKeywords();
        // Lists the five statement words CREATE, DROP, ALTER, INSERT and BULKINSERT for the caller
        // to use.
        sqlKeywords.keywords = new String[] { "CREATE", "DROP", "ALTER", "INSERT", "BULKINSERT" };
        return sqlKeywords;
    }

    @Override
    public ServerInfo getServerInfo() throws Exception {
        // Server, catalog, schema, table, column, index, key, privilege and routine lookups all
        // forward their arguments unchanged to csvAccess.
        return this.csvAccess.getServerInfo();
    }

    @Override
    public boolean isConnected() throws Exception {
        return this.csvAccess.isConnected();
    }

    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        return this.csvAccess.getCatalogs();
    }

    @Override
    public SchemaInfo[] getSchemas(String catalog) throws Exception {
        return this.csvAccess.getSchemas(catalog);
    }

    @Override
    public TableInfo[] getTables(String catalog, String schema,
            String table, String[] types) throws Exception {
        return this.csvAccess.getTables(catalog, schema,
                table, types);
    }

    @Override
    public ColumnInfo[] getColumns(String catalog, String schema,
            String table, String column) throws Exception {
        return this.csvAccess.getColumns(catalog, schema, table, column);
    }

    @Override
    public IndexInfo[] getIndexes(String catalog, String schema, String table, int options) throws Exception {
        return this.csvAccess.getIndexes(catalog, schema, table, options);
    }

    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table)
            throws Exception {
        return this.csvAccess.getPrimaryKeys(catalog, schema, table);
    }

    @Override
    public PrivilegeInfo[] getTablePrivileges(String catalog, String schema, String table)
            throws Exception {
        return this.csvAccess.getTablePrivileges(catalog, schema, table);
    }

    @Override
    public ForeignKeyInfo[] getImportedKeys(String catalog, String schema, String table)
            throws Exception {
        return this.csvAccess.getImportedKeys(catalog, schema, table);
    }

    @Override
    public RoutineInfo[] getProcedures(String catalog, String schema, String table)
            throws Exception {
        return this.csvAccess.getProcedures(catalog, schema, table);
    }

    @Override
    public ForeignKeyInfo[] getExportedKeys(String catalog, String schema, String table)
            throws Exception {
        return this.csvAccess.getExportedKeys(catalog, schema, table);
    }

    @Override
    public RoutineInfo[] getFunctions(String catalog, String schema, String table)
            throws Exception {
        return this.csvAccess.getFunctions(catalog, schema, table);
    }

    @Override
    public QueryHandle prepare(QueryRequest stmt) throws Exception {
        // prepare, describe, execute and release form the query cycle, each handled by csvAccess
        // with the handle it returned.
        return this.csvAccess.prepare(stmt);
    }

    @Override
    public QueryMetadata describe(QueryHandle handle) throws Exception {
        return this.csvAccess.describe(handle);
    }

    @Override
    public QueryResult execute(QueryHandle handle, QueryParameters parameters, int maxRows) throws Exception {
        return this.csvAccess.execute(handle, parameters, maxRows);
    }

    @Override
    public void disconnect() throws Exception {
        this.csvAccess.disconnect();
    }

    @Override
    public String getProviderName() {
        // Fixed provider name reported for every CSV connection.
        return "CSV";
    }

    @Override
    protected String buildConnectionString(HashMap<String, String> table) throws Exception {
        // This hook and the three that follow return null, so the CSV path never builds a
        // connection string, JDBC connection, driver settings or converted value here.
        return null;
    }

    @Override
    protected java.sql.Connection createConnection(String driverClass, String url, HashMap<String, String> properties)
            throws Exception {
        return null;
    }

    @Override
    protected DriverSettings getDriverSettings() {
        return null;
    }

    @Override
    public Object convertValue(Object value, int fromType, int toType)
            throws Exception {
        return null;
    }

    @Override
    public void open() throws Exception {
        // Open, transaction, isolation, cancel, reset and disconnect calls all pass through to
        // csvAccess without added state.
        this.csvAccess.open();
    }

    @Override
    public void beginTransaction() throws Exception {
        this.csvAccess.beginTransaction();
    }

    @Override
    public void commit() throws Exception {
        this.csvAccess.commit();
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws Exception {
        this.csvAccess.setAutoCommit(autoCommit);
    }

    @Override
    public void rollback() throws Exception {
        this.csvAccess.rollback();
    }

    @Override
    public void cancel() throws Exception {
        this.csvAccess.cancel();
    }

    @Override
    public void reset() throws Exception {
        this.csvAccess.reset();
    }

    @Override
    public void setIsolationLevel(int value) throws Exception {
        this.csvAccess.setIsolationLevel(value);
    }

    @Override
    public void release(QueryHandle handle) throws Exception {
        this.csvAccess.release(handle);
    }

    @Override
    public RowSet readRows(QueryResult result, FetchOptions options,
            RowVisitor visitor) throws Exception {
        // The reader is made on the first call, bound to this connection, and reused by each later
        // call.
        if (this.cachedReader == null)
            this.cachedReader = new CsvReaderImpl(this);
        return this.cachedReader.readRows(
                result, options, visitor);
    }
}
