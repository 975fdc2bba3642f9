package LanbeTra;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Vector;

/**
 * The DatabaseMetaData of a driver connection. The capability answers are the engine's (plain
 * constants); the result sets (getSchemas, getTables, getColumns, getPrimaryKeys, getIndexInfo,
 * getProcedures, getProcedureColumns, ...) come from the sys_* scripts and belong to the JDBC
 * layer. Subclasses name the product (getDriverName, getDatabaseProductName, ...).
 */
public class DatabaseMetaDataBase implements DatabaseMetaData {
  private final DriverConnection connection;

  public DatabaseMetaDataBase(DriverConnection connection) {
    this.connection = connection;
  }

  protected DriverConnection getDriverConnection() {
    return connection;
  }

  protected ExactConnectionSettings getSettings() {
    return connection == null ? new ExactConnectionSettings() : connection.getSettings();
  }

  // ---- product and driver

  /** The product's name, as in getDatabaseProductName. */
  public String getProductName() {
    return "Exact Online";
  }

  /** What the metadata tells of the product: name, version, quoting, catalog and schema support. */
  public DbmsInfo getDbmsInfo() {
    DbmsInfo info;
    try {
      info = new DbmsInfo(getProductName(), getDatabaseProductVersion());
      info.identifierQuote = getIdentifierQuoteString();
      info.catalogSeparator = getCatalogSeparator();
    } catch (SQLException e) {
      info = new DbmsInfo(getProductName(), "");
    }
    return info;
  }

  /** The text that qualifies a table name with its catalog (catalog true) or schema, e.g. "ExactOnline.". */
  public String getQualifier(boolean catalog) throws Exception {
    String name = catalog ? getSettings().getCatalog() : ConfigUtil.ifEmpty(getSettings().getProperty("schemaname"), "ExactOnline");
    return ConfigUtil.isEmpty(name) ? "" : name + getCatalogSeparator();
  }

  public String getDatabaseProductName() throws SQLException {
    return getProductName();
  }

  public String getDatabaseProductVersion() throws SQLException {
    return "1.0";
  }

  public int getDatabaseMajorVersion() throws SQLException {
    return 1;
  }

  public int getDatabaseMinorVersion() throws SQLException {
    return 0;
  }

  public String getDriverName() throws SQLException {
    return "Exact Online JDBC Driver";
  }

  public String getDriverVersion() throws SQLException {
    return getDriverMajorVersion() + "." + getDriverMinorVersion();
  }

  public int getDriverMajorVersion() {
    return 1;
  }

  public int getDriverMinorVersion() {
    return 0;
  }

  public int getJDBCMajorVersion() throws SQLException {
    return 4;
  }

  public int getJDBCMinorVersion() throws SQLException {
    return 2;
  }

  public Connection getConnection() throws SQLException {
    return connection == null ? null : connection.getConnection();
  }

  public String getURL() throws SQLException {
    return connection == null ? null : connection.getUrl();
  }

  public String getUserName() throws SQLException {
    return ConfigUtil.ifEmpty(getSettings().getProperty("user"), "");
  }

  public boolean isReadOnly() throws SQLException {
    return ConfigUtil.toBoolean(getSettings().getProperty("readonly"), false);
  }

  // ---- names and terms

  public String getIdentifierQuoteString() throws SQLException {
    return "\"";
  }

  public String getCatalogSeparator() throws SQLException {
    return ".";
  }

  public String getCatalogTerm() throws SQLException {
    return "catalog";
  }

  public String getSchemaTerm() throws SQLException {
    return "schema";
  }

  public String getProcedureTerm() throws SQLException {
    return "procedure";
  }

  public String getSearchStringEscape() throws SQLException {
    return "\\";
  }

  public String getNumericFunctions() throws SQLException {
    return "FLOOR";
  }

  public String getStringFunctions() throws SQLException {
    return "";
  }

  public String getSystemFunctions() throws SQLException {
    return "";
  }

  public String getTimeDateFunctions() throws SQLException {
    return "";
  }

  public boolean isCatalogAtStart() throws SQLException {
    return true;
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException {
    return true;
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    return true;
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException {
    return true;
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    return true;
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    return true;
  }

  // ---- what the engine does

  public boolean allProceduresAreCallable() throws SQLException {
    return true;
  }

  public boolean allTablesAreSelectable() throws SQLException {
    return true;
  }

  public boolean nullPlusNonNullIsNull() throws SQLException {
    return true;
  }

  public boolean nullsAreSortedLow() throws SQLException {
    return true;
  }

  public boolean supportsColumnAliasing() throws SQLException {
    return true;
  }

  public boolean supportsOrderByUnrelated() throws SQLException {
    return true;
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException {
    return true;
  }

  public boolean supportsNonNullableColumns() throws SQLException {
    return true;
  }

  public boolean supportsStoredProcedures() throws SQLException {
    return true;
  }

  public boolean supportsNamedParameters() throws SQLException {
    return true;
  }

  public boolean supportsResultSetType(int type) throws SQLException {
    return type == ResultSet.TYPE_FORWARD_ONLY;
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
    return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
  }

  public boolean supportsResultSetHoldability(int holdability) throws SQLException {
    return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public int getResultSetHoldability() throws SQLException {
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public int getDefaultTransactionIsolation() throws SQLException {
    return Connection.TRANSACTION_NONE;
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
    return level == Connection.TRANSACTION_NONE;
  }

  public int getSQLStateType() throws SQLException {
    return sqlStateSQL;
  }

  public RowIdLifetime getRowIdLifetime() throws SQLException {
    return RowIdLifetime.ROWID_UNSUPPORTED;
  }

  // ---- engine side (also used by the target-database metadata subclasses)

  /** The types the driver reports (getTypeInfo) and creates tables with. */
  protected Vector getTypeInfoList() throws SQLException {
    Vector types = new Vector();
    types.add(typeInfo("VARCHAR", Types.VARCHAR, 2000, "VARCHAR({0})", "length", false, "'", "'"));
    types.add(typeInfo("BIT", Types.BIT, 1, "BIT", null, true, null, null));
    types.add(typeInfo("INTEGER", Types.INTEGER, 10, "INTEGER", null, true, null, null));
    types.add(typeInfo("BIGINT", Types.BIGINT, 19, "BIGINT", null, true, null, null));
    types.add(typeInfo("DOUBLE", Types.DOUBLE, 15, "DOUBLE", null, true, null, null));
    types.add(typeInfo("DECIMAL", Types.DECIMAL, 38, "DECIMAL({0},{1})", "precision,scale", false, null, null));
    types.add(typeInfo("DATE", Types.DATE, 10, "DATE", null, true, "'", "'"));
    types.add(typeInfo("TIMESTAMP", Types.TIMESTAMP, 23, "TIMESTAMP", null, true, "'", "'"));
    types.add(typeInfo("VARBINARY", Types.VARBINARY, Integer.MAX_VALUE, "VARBINARY", null, false, null, null));
    return types;
  }

  private static TypeInfo typeInfo(String name, int sqlType, int size, String createFormat, String createParams, boolean fixedSize, String literalPrefix, String literalSuffix) {
    TypeInfo t = new TypeInfo();
    t.name = name;
    t.nativeName = name;
    t.sqlType = sqlType;
    t.baseSqlType = sqlType;
    t.size = size;
    t.createFormat = createFormat;
    t.createParams = createParams;
    t.fixedSize = fixedSize;
    t.searchable = true;
    t.literalPrefix = literalPrefix;
    t.literalSuffix = literalSuffix;
    return t;
  }

  /** The tables matching the patterns (null matches any; tableTypes is a comma list or null). */
  public TableDescriptor[] findTables(String catalog, String schemaPattern, String tableNamePattern, String tableTypes) throws Exception {
    throw new UnsupportedOperationException("gap: JDBC layer (findTables over sys_tables)");
  }

  /** Creates a table (tableExists tells whether it is known to exist already). */
  public void createTable(TableInfo tableInfo, boolean tableExists) throws Exception {
    throw new SQLFeatureNotSupportedException("Exact Online tables can't be created.");
  }

  /** Runs a statement over this connection. */
  public QueryResult executeRequest(QueryRequest request, QueryParameters parameters, int flags) throws Exception {
    throw new UnsupportedOperationException("gap: SQL engine");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this)) return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName() + ".");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  // ---- everything else: the plain constant, or the JDBC layer's result sets

  public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
    return false;
  }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    return false;
  }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    return false;
  }

  public boolean deletesAreDetected(int p1) throws SQLException {
    return false;
  }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    return false;
  }

  public boolean generatedKeyAlwaysReturned() throws SQLException {
    return false;
  }

  public ResultSet getAttributes(String p1, String p2, String p3, String p4) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getAttributes)");
  }

  public ResultSet getBestRowIdentifier(String p1, String p2, String p3, int p4, boolean p5) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getBestRowIdentifier)");
  }

  public ResultSet getCatalogs() throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getCatalogs)");
  }

  public ResultSet getClientInfoProperties() throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getClientInfoProperties)");
  }

  public ResultSet getColumnPrivileges(String p1, String p2, String p3, String p4) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getColumnPrivileges)");
  }

  public ResultSet getColumns(String p1, String p2, String p3, String p4) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getColumns)");
  }

  public ResultSet getCrossReference(String p1, String p2, String p3, String p4, String p5, String p6) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getCrossReference)");
  }

  public ResultSet getExportedKeys(String p1, String p2, String p3) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getExportedKeys)");
  }

  public String getExtraNameCharacters() throws SQLException {
    return "";
  }

  public ResultSet getFunctionColumns(String p1, String p2, String p3, String p4) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getFunctionColumns)");
  }

  public ResultSet getFunctions(String p1, String p2, String p3) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getFunctions)");
  }

  public ResultSet getImportedKeys(String p1, String p2, String p3) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getImportedKeys)");
  }

  public ResultSet getIndexInfo(String p1, String p2, String p3, boolean p4, boolean p5) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getIndexInfo)");
  }

  public int getMaxBinaryLiteralLength() throws SQLException {
    return 0;
  }

  public int getMaxCatalogNameLength() throws SQLException {
    return 0;
  }

  public int getMaxCharLiteralLength() throws SQLException {
    return 0;
  }

  public int getMaxColumnNameLength() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInGroupBy() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInIndex() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInOrderBy() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInSelect() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInTable() throws SQLException {
    return 0;
  }

  public int getMaxConnections() throws SQLException {
    return 0;
  }

  public int getMaxCursorNameLength() throws SQLException {
    return 0;
  }

  public int getMaxIndexLength() throws SQLException {
    return 0;
  }

  public int getMaxProcedureNameLength() throws SQLException {
    return 0;
  }

  public int getMaxRowSize() throws SQLException {
    return 0;
  }

  public int getMaxSchemaNameLength() throws SQLException {
    return 0;
  }

  public int getMaxStatementLength() throws SQLException {
    return 0;
  }

  public int getMaxStatements() throws SQLException {
    return 0;
  }

  public int getMaxTableNameLength() throws SQLException {
    return 0;
  }

  public int getMaxTablesInSelect() throws SQLException {
    return 0;
  }

  public int getMaxUserNameLength() throws SQLException {
    return 0;
  }

  public ResultSet getPrimaryKeys(String p1, String p2, String p3) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getPrimaryKeys)");
  }

  public ResultSet getProcedureColumns(String p1, String p2, String p3, String p4) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getProcedureColumns)");
  }

  public ResultSet getProcedures(String p1, String p2, String p3) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getProcedures)");
  }

  public ResultSet getPseudoColumns(String p1, String p2, String p3, String p4) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getPseudoColumns)");
  }

  public String getSQLKeywords() throws SQLException {
    return "";
  }

  public ResultSet getSchemas() throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getSchemas)");
  }

  public ResultSet getSchemas(String p1, String p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getSchemas)");
  }

  public ResultSet getSuperTables(String p1, String p2, String p3) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getSuperTables)");
  }

  public ResultSet getSuperTypes(String p1, String p2, String p3) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getSuperTypes)");
  }

  public ResultSet getTablePrivileges(String p1, String p2, String p3) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTablePrivileges)");
  }

  public ResultSet getTableTypes() throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTableTypes)");
  }

  public ResultSet getTables(String p1, String p2, String p3, String[] p4) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTables)");
  }

  public ResultSet getTypeInfo() throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTypeInfo)");
  }

  public ResultSet getUDTs(String p1, String p2, String p3, int[] p4) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getUDTs)");
  }

  public ResultSet getVersionColumns(String p1, String p2, String p3) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getVersionColumns)");
  }

  public boolean insertsAreDetected(int p1) throws SQLException {
    return false;
  }

  public boolean locatorsUpdateCopy() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedAtEnd() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedAtStart() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedHigh() throws SQLException {
    return false;
  }

  public boolean othersDeletesAreVisible(int p1) throws SQLException {
    return false;
  }

  public boolean othersInsertsAreVisible(int p1) throws SQLException {
    return false;
  }

  public boolean othersUpdatesAreVisible(int p1) throws SQLException {
    return false;
  }

  public boolean ownDeletesAreVisible(int p1) throws SQLException {
    return false;
  }

  public boolean ownInsertsAreVisible(int p1) throws SQLException {
    return false;
  }

  public boolean ownUpdatesAreVisible(int p1) throws SQLException {
    return false;
  }

  public boolean storesLowerCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    return false;
  }

  public boolean supportsANSI92FullSQL() throws SQLException {
    return false;
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    return false;
  }

  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    return false;
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    return false;
  }

  public boolean supportsBatchUpdates() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsConvert() throws SQLException {
    return false;
  }

  public boolean supportsConvert(int p1, int p2) throws SQLException {
    return false;
  }

  public boolean supportsCoreSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException {
    return false;
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    return false;
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    return false;
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    return false;
  }

  public boolean supportsExpressionsInOrderBy() throws SQLException {
    return false;
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsFullOuterJoins() throws SQLException {
    return false;
  }

  public boolean supportsGetGeneratedKeys() throws SQLException {
    return false;
  }

  public boolean supportsGroupBy() throws SQLException {
    return false;
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException {
    return false;
  }

  public boolean supportsGroupByUnrelated() throws SQLException {
    return false;
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    return false;
  }

  public boolean supportsLikeEscapeClause() throws SQLException {
    return false;
  }

  public boolean supportsLimitedOuterJoins() throws SQLException {
    return false;
  }

  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean supportsMultipleOpenResults() throws SQLException {
    return false;
  }

  public boolean supportsMultipleResultSets() throws SQLException {
    return false;
  }

  public boolean supportsMultipleTransactions() throws SQLException {
    return false;
  }

  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    return false;
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    return false;
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    return false;
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    return false;
  }

  public boolean supportsOuterJoins() throws SQLException {
    return false;
  }

  public boolean supportsPositionedDelete() throws SQLException {
    return false;
  }

  public boolean supportsPositionedUpdate() throws SQLException {
    return false;
  }

  public boolean supportsSavepoints() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSelectForUpdate() throws SQLException {
    return false;
  }

  public boolean supportsStatementPooling() throws SQLException {
    return false;
  }

  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInComparisons() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInExists() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInIns() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    return false;
  }

  public boolean supportsTableCorrelationNames() throws SQLException {
    return false;
  }

  public boolean supportsTransactions() throws SQLException {
    return false;
  }

  public boolean supportsUnion() throws SQLException {
    return false;
  }

  public boolean supportsUnionAll() throws SQLException {
    return false;
  }

  public boolean updatesAreDetected(int parameterIndex) throws SQLException {
    return false;
  }

  public boolean usesLocalFilePerTable() throws SQLException {
    return false;
  }

  public boolean usesLocalFiles() throws SQLException {
    return false;
  }

}
