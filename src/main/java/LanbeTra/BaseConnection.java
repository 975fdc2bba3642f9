package LanbeTra;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * A provider-neutral data connection: metadata (catalogs to functions), statements (prepare,
 * describe, execute, read rows), transactions and the hooks of providers that reach a database
 * through a JDBC driver (connection string, driver settings, value conversion).
 */
public abstract class BaseConnection {
    /**
     * The settings this connection was created with. The reference never changes, and subclasses
     * read it when opening and building the connection string.
     */
    protected final ConnectionConfig config;

    /** getIndexes option: unique indexes only. */
    public static final int INDEX_UNIQUE_ONLY = 1;
    /** getIndexes option: statistics may be approximate. */
    public static final int INDEX_APPROXIMATE = 2;

    /**
     * The config is kept as given; subclasses read it through the protected field.
     */
    public BaseConnection(ConnectionConfig config) {
        this.config = config;
    }

    /**
     * A raw Hashtable, so callers cast the keys and values themselves.
     */
    public abstract Hashtable getProperties();

    public abstract SqlKeywords getStatementKeywords();

    public abstract String getProviderName();

    // ---- metadata ----

    public abstract ServerInfo getServerInfo() throws Exception;

    /**
     * Reports the state without opening anything; open is the call that connects.
     */
    public abstract boolean isConnected() throws Exception;

    public abstract CatalogInfo[] getCatalogs() throws Exception;

    public abstract SchemaInfo[] getSchemas(String catalog) throws Exception;

    public abstract TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception;

    public abstract ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws Exception;

    /** options: INDEX_UNIQUE_ONLY and/or INDEX_APPROXIMATE. */
    public abstract IndexInfo[] getIndexes(String catalog, String schema, String table, int options) throws Exception;

    public abstract PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    public abstract PrivilegeInfo[] getTablePrivileges(String catalog, String schema, String table) throws Exception;

    public abstract ForeignKeyInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception;

    public abstract ForeignKeyInfo[] getExportedKeys(String catalog, String schema, String table) throws Exception;

    public abstract RoutineInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception;

    public abstract RoutineInfo[] getFunctions(String catalog, String schema, String function) throws Exception;

    // ---- statements ----

    public abstract QueryHandle prepare(QueryRequest request) throws Exception;

    /**
     * Takes a handle returned by prepare. The same handle also goes to execute and, once done, to
     * release.
     */
    public abstract QueryMetadata describe(QueryHandle handle) throws Exception;

    /**
     * maxRows is passed straight to the provider, which decides how to limit the rows of the
     * result.
     */
    public abstract QueryResult execute(QueryHandle handle, QueryParameters parameters, int maxRows) throws Exception;

    /**
     * Reads the rows of a result returned by execute, handing each row to visitor as options
     * direct.
     */
    public abstract RowSet readRows(QueryResult result, FetchOptions options, RowVisitor visitor) throws Exception;

    /**
     * Frees what prepare set up for the handle. Call it once the handle is no longer needed for
     * describe or execute.
     */
    public abstract void release(QueryHandle handle) throws Exception;

    public abstract void cancel() throws Exception;

    public abstract void reset() throws Exception;

    // ---- connection and transactions ----

    public abstract void open() throws Exception;

    public abstract void disconnect() throws Exception;

    /**
     * Transactions are driven by the caller: beginTransaction, then commit or rollback on this
     * same connection.
     */
    public abstract void beginTransaction() throws Exception;

    public abstract void commit() throws Exception;

    public abstract void rollback() throws Exception;

    public abstract void setAutoCommit(boolean autoCommit) throws Exception;

    public abstract void setIsolationLevel(int level) throws Exception;

    // ---- JDBC-backed providers ----

    /** The JDBC URL built from the connection's settings. */
    protected abstract String buildConnectionString(HashMap<String, String> settings) throws Exception;

    /** Opens a connection through the given JDBC driver class. */
    protected abstract java.sql.Connection createConnection(String driverClass, String url, HashMap<String, String> properties)
            throws Exception;

    /**
     * The settings of the JDBC driver that a JDBC-backed provider loads in createConnection.
     */
    protected abstract DriverSettings getDriverSettings();

    /** Converts a value from one java.sql.Types type to another. */
    public abstract Object convertValue(Object value, int fromType, int toType) throws Exception;
}
