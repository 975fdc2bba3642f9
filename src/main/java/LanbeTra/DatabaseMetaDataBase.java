/*
 * Answers JDBC metadata for a driver connection. Capability and limit questions return fixed
 * constants, and type information comes from a built-in TypeInfo list. Catalog questions (schemas,
 * tables, columns, keys, indexes, procedures) run sys_* scripts through ScriptContext with the
 * connection's settings. The DataItem rows those scripts push are filtered with JDBC search
 * patterns and packed into in-memory result sets by rows(). tables() is the shared first step of
 * getTables, getColumns, getPrimaryKeys and getIndexInfo, and itself calls getSchemas when the
 * schema is named exactly. Settings are fetched from the connection each time they are needed, or
 * are a fresh default object when there is none.
 */
package LanbeTra;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The DatabaseMetaData of a driver connection. The capability answers are the engine's (plain
 * constants); the result sets (getSchemas, getTables, getColumns, getPrimaryKeys, getIndexInfo,
 * getProcedures, getProcedureColumns, ...) come from the sys_* scripts and belong to the JDBC
 * layer. Subclasses name the product (getDriverName, getDatabaseProductName, ...).
 */
public class DatabaseMetaDataBase implements DatabaseMetaData {
  /**
   * May be null; every use goes through a null check, so the metadata still answers from default
   * settings without a connection.
   */
  private final DriverConnection connection;

  public DatabaseMetaDataBase(DriverConnection connection) {
    this.connection = connection;
  }

  /**
   * Read on each call rather than cached; with no connection a new default ExactConnectionSettings
   * is returned each time.
   */
  protected ExactConnectionSettings getSettings() {
    return connection == null ? new ExactConnectionSettings() : connection.getSettings();
  }

  // ---- product and driver

  /** The product's name, as in getDatabaseProductName. */
  public String getProductName() { return "Exact Online"; }
  /** What the metadata tells of the product: name, version, quoting, catalog and schema support. */
  public DbmsInfo getDbmsInfo() {
    // The quote and separator come from the overridable getters, so a subclass's answers carry
    // over. If any getter throws SQLException, the info falls back to the product name with an
    // empty version and without the quote and separator set.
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
    // With catalog true the settings' catalog is used; otherwise the schemaname property, or the
    // default schema when that is empty. An empty name gives "" so callers can prefix it
    // unconditionally; e.g. catalog "Main" gives "Main.".
    String name = catalog ? getSettings().getCatalog() : ConfigUtil.ifEmpty(getSettings().getProperty("schemaname"), "ExactOnline");
    return ConfigUtil.isEmpty(name) ? "" : name + getCatalogSeparator();
  }

  public String getDatabaseProductName() throws SQLException { return getProductName(); }
  public String getDatabaseProductVersion() throws SQLException { return "1.0"; }
  public int getDatabaseMajorVersion() { return 1; }
  public int getDatabaseMinorVersion() { return 0; }
  public String getDriverName() throws SQLException { return "Exact Online JDBC Driver"; }
  /**
   * Built from the two version numbers, so overriding them in a subclass changes this string too;
   * 1 and 0 give "1.0".
   */
  public String getDriverVersion() throws SQLException { return getDriverMajorVersion() + "." + getDriverMinorVersion(); }
  public int getDriverMajorVersion() { return 1; }
  public int getDriverMinorVersion() { return 0; }
  public int getJDBCMajorVersion() { return 4; }
  public int getJDBCMinorVersion() { return 2; }
  /**
   * Both this and getURL return null when there is no connection.
   */
  public Connection getConnection() throws SQLException { return connection == null ? null : connection.getConnection(); }
  public String getURL() { return connection == null ? null : connection.getUrl(); }
  /**
   * The user name comes from the user property and is "" when that is not set; read-only comes
   * from the readonly property and is false when that is missing.
   */
  public String getUserName() { return ConfigUtil.ifEmpty(getSettings().getProperty("user"), ""); }
  public boolean isReadOnly() { return ConfigUtil.toBoolean(getSettings().getProperty("readonly"), false); }
  // ---- names and terms

  public String getIdentifierQuoteString() { return "\""; }
  /**
   * Also joins qualifier and table name in getQualifier, so changing it changes the qualified
   * names built there.
   */
  public String getCatalogSeparator() { return "."; }
  public String getCatalogTerm() { return "catalog"; }
  public String getSchemaTerm() { return "schema"; }
  public String getProcedureTerm() { return "procedure"; }
  /**
   * Backslash, the same escape character that like() honours in search patterns.
   */
  public String getSearchStringEscape() { return "\\"; }
  /**
   * FLOOR is the only numeric function reported; the string, system and date function lists are
   * empty.
   */
  public String getNumericFunctions() { return "FLOOR"; }
  public String getStringFunctions() { return ""; }
  public String getSystemFunctions() { return ""; }
  public String getTimeDateFunctions() { return ""; }
  public boolean isCatalogAtStart() { return true; }
  public boolean storesMixedCaseIdentifiers() { return true; }
  public boolean storesMixedCaseQuotedIdentifiers() { return true; }
  public boolean supportsSchemasInDataManipulation() { return true; }
  public boolean supportsSchemasInProcedureCalls() { return true; }
  public boolean supportsSchemasInTableDefinitions() { return true; }
  // ---- what the engine does

  public boolean allProceduresAreCallable() { return true; }
  public boolean allTablesAreSelectable() { return true; }
  public boolean nullPlusNonNullIsNull() { return true; }
  public boolean nullsAreSortedLow() { return true; }
  public boolean supportsColumnAliasing() { return true; }
  public boolean supportsOrderByUnrelated() { return true; }
  public boolean supportsMinimumSQLGrammar() { return true; }
  public boolean supportsNonNullableColumns() { return true; }
  public boolean supportsStoredProcedures() { return true; }
  public boolean supportsNamedParameters() { return true; }
  /**
   * Only forward-only, read-only cursors are reported as supported; any other type or concurrency
   * gets false.
   */
  public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY; }
  public boolean supportsResultSetConcurrency(int type, int concurrency) { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
  public boolean supportsResultSetHoldability(int holdability) { return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT; }
  public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
  /**
   * No transactions: the default isolation is TRANSACTION_NONE, and that is the only level
   * reported as supported.
   */
  public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
  public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_NONE; }
  /**
   * SQLSTATE codes are declared to follow the SQL standard convention (sqlStateSQL) rather than
   * X/Open.
   */
  public int getSQLStateType() { return sqlStateSQL; }
  public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
  // ---- engine side (also used by the target-database metadata subclasses)

  /** The types the driver reports (getTypeInfo) and creates tables with. */
  protected Vector getTypeInfoList() throws SQLException {
    // Built anew on each call, so a caller may change the returned Vector. The method is protected
    // so a subclass can replace the list, which getTypeInfo then reports.
    Vector types = new Vector();
    // VARCHAR's format fills {0} from the "length" parameter, as DECIMAL's {0},{1} pair with
    // "precision,scale". Types without parameters use their name as the format. Only VARCHAR, DATE
    // and TIMESTAMP get quote literals.
    types.add(typeInfo("VARCHAR", Types.VARCHAR, 2000, "VARCHAR({0})", "length", false, "'", "'"));
    types.add(typeInfo("BIT", Types.BIT, 1, "BIT", null, true, null, null));
    types.add(typeInfo("INTEGER", Types.INTEGER, 10, "INTEGER", null, true, null, null));
    types.add(typeInfo("BIGINT", Types.BIGINT, 19, "BIGINT", null, true, null, null));
    types.add(typeInfo("DOUBLE", Types.DOUBLE, 15, "DOUBLE", null, true, null, null));
    types.add(typeInfo("DECIMAL", Types.DECIMAL, 38, "DECIMAL({0},{1})", "precision,scale", false, null, null));
    types.add(typeInfo("DATE", Types.DATE, 10, "DATE", null, true, "'", "'"));
    types.add(typeInfo("TIMESTAMP", Types.TIMESTAMP, 23, "TIMESTAMP", null, true, "'", "'"));
    // VARBINARY reports Integer.MAX_VALUE as its size and has no literal quoting.
    types.add(typeInfo("VARBINARY", Types.VARBINARY, Integer.MAX_VALUE, "VARBINARY", null, false, null, null));
    return types;
  }

  /**
   * nativeName and baseSqlType repeat name and sqlType, and every entry is marked searchable,
   * which getTypeInfo turns into typeSearchable.
   */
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

  /** Creates a table (tableExists tells whether it is known to exist already). */
  public void createTable(TableInfo tableInfo, boolean tableExists) throws Exception {
    // Always refused here; a subclass that can create tables has to override this.
    throw new SQLFeatureNotSupportedException("Exact Online tables can't be created.");
  }

  /** Runs a statement over this connection. */
  public QueryResult executeRequest(QueryRequest request, QueryParameters parameters, int flags) throws Exception {
    // Explicit parameters win over those stored in the request. maxRows goes both to the executor
    // and to the in-memory copy of the rows.
    ResultReader r = LocalQueryExecutor.execute(getSettings(), request.getSql(), parameters == null ? request.getParameters() : parameters, request.getMaxRows());
    // A negative update count marks a row result: the rows are read into a MemoryResultSet, capped
    // at maxRows, before returning.
    if (r.getUpdateCount() < 0) return new QueryResult(MemoryResultSet.read(r, request.getMaxRows(), null), request.getMaxRows());
    // For an update only the count is kept, so the reader is closed first.
    r.close();
    return new QueryResult(r.getUpdateCount());
  }
  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Only this object itself can be unwrapped; nothing is delegated, so any interface it does not
    // implement fails with SQLException.
    if (iface.isInstance(this)) return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName() + ".");
  }

  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
  // ---- everything else: the plain constant

  public boolean autoCommitFailureClosesAllResultSets() { return false; }
  public boolean dataDefinitionCausesTransactionCommit() { return false; }
  public boolean dataDefinitionIgnoredInTransactions() { return false; }
  public boolean deletesAreDetected(int type) { return false; }
  public boolean doesMaxRowSizeIncludeBlobs() { return false; }
  public boolean generatedKeyAlwaysReturned() { return false; }
  public String getExtraNameCharacters() { return ""; }
  /**
   * By JDBC convention, 0 for these maximums means no limit or unknown.
   */
  public int getMaxBinaryLiteralLength() { return 0; }
  public int getMaxCatalogNameLength() { return 0; }
  public int getMaxCharLiteralLength() { return 0; }
  public int getMaxColumnNameLength() { return 0; }
  public int getMaxColumnsInGroupBy() { return 0; }
  public int getMaxColumnsInIndex() { return 0; }
  public int getMaxColumnsInOrderBy() { return 0; }
  public int getMaxColumnsInSelect() { return 0; }
  public int getMaxColumnsInTable() { return 0; }
  public int getMaxConnections() { return 0; }
  public int getMaxCursorNameLength() { return 0; }
  public int getMaxIndexLength() { return 0; }
  public int getMaxProcedureNameLength() { return 0; }
  public int getMaxRowSize() { return 0; }
  public int getMaxSchemaNameLength() { return 0; }
  public int getMaxStatementLength() { return 0; }
  public int getMaxStatements() { return 0; }
  public int getMaxTableNameLength() { return 0; }
  public int getMaxTablesInSelect() { return 0; }
  public int getMaxUserNameLength() { return 0; }
  /**
   * Empty: no keywords beyond the standard SQL ones are reported.
   */
  public String getSQLKeywords() { return ""; }
  public boolean insertsAreDetected(int type) { return false; }
  public boolean locatorsUpdateCopy() { return false; }
  public boolean nullsAreSortedAtEnd() { return false; }
  public boolean nullsAreSortedAtStart() { return false; }
  public boolean nullsAreSortedHigh() { return false; }
  public boolean othersDeletesAreVisible(int type) { return false; }
  public boolean othersInsertsAreVisible(int type) { return false; }
  public boolean othersUpdatesAreVisible(int type) { return false; }
  public boolean ownDeletesAreVisible(int type) { return false; }
  public boolean ownInsertsAreVisible(int type) { return false; }
  public boolean ownUpdatesAreVisible(int type) { return false; }
  public boolean storesLowerCaseIdentifiers() { return false; }
  public boolean storesLowerCaseQuotedIdentifiers() { return false; }
  public boolean storesUpperCaseIdentifiers() { return false; }
  public boolean storesUpperCaseQuotedIdentifiers() { return false; }
  public boolean supportsANSI92EntryLevelSQL() { return false; }
  public boolean supportsANSI92FullSQL() { return false; }
  public boolean supportsANSI92IntermediateSQL() { return false; }
  public boolean supportsAlterTableWithAddColumn() { return false; }
  public boolean supportsAlterTableWithDropColumn() { return false; }
  public boolean supportsBatchUpdates() { return false; }
  public boolean supportsCatalogsInDataManipulation() { return false; }
  public boolean supportsCatalogsInIndexDefinitions() { return false; }
  public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
  public boolean supportsCatalogsInProcedureCalls() { return false; }
  public boolean supportsCatalogsInTableDefinitions() { return false; }
  public boolean supportsConvert() { return false; }
  public boolean supportsConvert(int fromType, int toType) { return false; }
  public boolean supportsCoreSQLGrammar() { return false; }
  public boolean supportsCorrelatedSubqueries() { return false; }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
  public boolean supportsDataManipulationTransactionsOnly() { return false; }
  public boolean supportsDifferentTableCorrelationNames() { return false; }
  public boolean supportsExpressionsInOrderBy() { return false; }
  public boolean supportsExtendedSQLGrammar() { return false; }
  public boolean supportsFullOuterJoins() { return false; }
  public boolean supportsGetGeneratedKeys() { return false; }
  public boolean supportsGroupBy() { return false; }
  public boolean supportsGroupByBeyondSelect() { return false; }
  public boolean supportsGroupByUnrelated() { return false; }
  public boolean supportsIntegrityEnhancementFacility() { return false; }
  public boolean supportsLikeEscapeClause() { return false; }
  public boolean supportsLimitedOuterJoins() { return false; }
  public boolean supportsMixedCaseIdentifiers() { return false; }
  public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
  public boolean supportsMultipleOpenResults() { return false; }
  public boolean supportsMultipleResultSets() { return false; }
  public boolean supportsMultipleTransactions() { return false; }
  public boolean supportsOpenCursorsAcrossCommit() { return false; }
  public boolean supportsOpenCursorsAcrossRollback() { return false; }
  public boolean supportsOpenStatementsAcrossCommit() { return false; }
  public boolean supportsOpenStatementsAcrossRollback() { return false; }
  public boolean supportsOuterJoins() { return false; }
  public boolean supportsPositionedDelete() { return false; }
  public boolean supportsPositionedUpdate() { return false; }
  public boolean supportsSavepoints() { return false; }
  public boolean supportsSchemasInIndexDefinitions() { return false; }
  public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
  public boolean supportsSelectForUpdate() { return false; }
  public boolean supportsStatementPooling() { return false; }
  public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
  public boolean supportsSubqueriesInComparisons() { return false; }
  public boolean supportsSubqueriesInExists() { return false; }
  public boolean supportsSubqueriesInIns() { return false; }
  public boolean supportsSubqueriesInQuantifieds() { return false; }
  public boolean supportsTableCorrelationNames() { return false; }
  public boolean supportsTransactions() { return false; }
  public boolean supportsUnion() { return false; }
  public boolean supportsUnionAll() { return false; }
  public boolean updatesAreDetected(int type) { return false; }
  public boolean usesLocalFilePerTable() { return false; }
  public boolean usesLocalFiles() { return false; }
  // ---- result sets: from the sys_* scripts and the procedure scripts' info

  private static final String NONE = "";

  /** Columns from "NAME,NAME:i,...": :i INTEGER, :s SMALLINT, :b BOOLEAN, :l BIGINT, else VARCHAR. */
  protected static ResultSet rows(String spec, List<Object[]> rows) {
    // The spec is split on commas and each entry on ':'. The first letter after the colon picks
    // the type, e.g. "KEY_SEQ:s" gives SMALLINT, while "TABLE_NAME" gives VARCHAR. An empty spec
    // gives zero columns, which empty() relies on.
    String[] names = spec.length() == 0 ? new String[0] : spec.split(",");
    ColumnDescriptor[] cols = new ColumnDescriptor[names.length];
    for (int i = 0; i < names.length; i++) {
      String[] p = names[i].split(":");
      // Entries without a colon, and unknown letters, fall through to VARCHAR.
      char t = p.length > 1 ? p[1].charAt(0) : 'v';
      cols[i] = new ColumnDescriptor(p[0], t == 'i' ? Types.INTEGER : t == 's' ? Types.SMALLINT : t == 'b' ? Types.BOOLEAN : t == 'l' ? Types.BIGINT : Types.VARCHAR);
    }
    return MemoryResultSet.create(cols, rows, null);
  }

  /**
   * No columns and no rows; used for every metadata query this class has no data for.
   */
  private static ResultSet empty() { return rows(NONE, new Vector<Object[]>()); }

  /** True when s matches a JDBC search pattern (% any text, _ one character, \ escapes; case ignored); null matches all. */
  protected static boolean like(String pattern, String s) {
    // A null pattern accepts everything, even a null s; otherwise a null s never matches.
    if (pattern == null) return true;
    StringBuilder re = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      // An escape quotes the next character, so "A\_%" becomes a literal A and a literal _
      // followed by .*, matching "a_b" but not "ab". A backslash as the last character has nothing
      // to escape and is taken literally.
      if (c == '\\' && i + 1 < pattern.length()) re.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
      else re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
    }
    // CASE_INSENSITIVE lets "acc%" match "Accounts"; DOTALL lets % cover line breaks too.
    return s != null && Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(s).matches();
  }

  /** The pattern when it names one thing (no wildcard), else null. */
  private static String exact(String pattern) {
    // Any % or _ makes the pattern a search, even an escaped \_, and such patterns take the
    // scan-and-filter path. E.g. "Accounts" is returned as is, while "Acc%" gives null.
    return pattern == null || pattern.indexOf('%') >= 0 || pattern.indexOf('_') >= 0 ? null : pattern;
  }

  /** The rows a script pushes, run with the input attributes given as name, value pairs (null values left out). */
  private Vector<DataItem> run(String script, String... input) throws SQLException {
    DataItem in = new DataItem();
    // Input is read as name, value pairs, so ("TableName", "Orders", "SchemaName", null) sets only
    // TableName on the input item.
    for (int i = 0; i < input.length; i += 2) if (input[i + 1] != null) in.setAttribute(input[i], input[i + 1]);
    try {
      return ScriptContext.run(getSettings(), script, null, in);
    } catch (Exception e) {
      // Every script failure, checked or unchecked, surfaces as SQLException through
      // ConnectionHelper, as the metadata interface requires.
      throw ConnectionHelper.toSQLException(e);
    }
  }

  /** The tables of sys_tables that match: {catalog, schema, name, type, description}. */
  private Vector<Object[]> tables(String catalog, String schemaPattern, String tablePattern, String[] types) throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    // When the schema is named exactly and getSchemas does not list it, no tables are returned,
    // and sys_tables is never run.
    if (exact(schemaPattern) != null && !getSchemas(catalog, schemaPattern).next()) return rows;
    // Only an exact schema name is passed to the script to narrow its rows; with a pattern it is
    // left out, and rows are filtered below by like().
    for (DataItem t : run("sys_tables.rsd", "SchemaName", exact(schemaPattern))) {
      // A missing catalog or schema on a row is filled from the settings' catalog, and from the
      // exact schema name or else the default schema, so the filters below compare against a
      // value.
      String cat = ConfigUtil.ifEmpty(t.getAttribute("BaseCatalogName"), getSettings().getCatalog());
      String schema = ConfigUtil.ifEmpty(t.getAttribute("BaseSchemaName"), ConfigUtil.ifEmpty(exact(schemaPattern), "ExactOnline"));
      // TableType defaults to TABLE when the script gives none.
      String type = ConfigUtil.ifEmpty(t.getAttribute("TableType"), "TABLE");
      // The catalog is compared without case, and a null catalog accepts all; schema and table
      // name go through like(), and the type is checked against the requested list. Each row holds
      // the ten getTables values, the last five null.
      if ((catalog == null || catalog.equalsIgnoreCase(cat)) && like(schemaPattern, schema) && like(tablePattern, t.getAttribute("TableName"))
          && (types == null || ConfigUtil.containsItem(types, type, true)))
        rows.add(new Object[] { cat, schema, t.getAttribute("TableName"), type, t.getAttribute("Description"), null, null, null, null, null });
    }
    return rows;
  }

  private Vector<DataItem> columns(Object[] table) throws SQLException {
    // Looks up a tables() row's columns by its table name (index 2) and schema (index 1).
    return run("sys_tablecolumns.rsd", "TableName", (String)table[2], "SchemaName", (String)table[1]);
  }

  /** The tables matching the patterns (null matches any; tableTypes is a comma list or null). */
  public TableDescriptor[] findTables(String catalog, String schemaPattern, String tableNamePattern, String tableTypes) throws Exception {
    // tableTypes is split on commas before matching, e.g. "TABLE,VIEW" keeps both types; null
    // keeps every type.
    Vector<Object[]> rows = tables(catalog, schemaPattern, tableNamePattern, tableTypes == null ? null : ConfigUtil.split(tableTypes, ","));
    TableDescriptor[] result = new TableDescriptor[rows.size()];
    for (int i = 0; i < result.length; i++) {
      Object[] r = rows.get(i);
      result[i] = new TableDescriptor((String)r[0], (String)r[1], (String)r[2], (String)r[3], (String)r[4]);
    }
    return result;
  }

  public ResultSet getTables(String catalog, String schemaPattern, String tablePattern, String[] types) throws SQLException {
    // The ten values of each tables() row line up with these ten column names.
    return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION",
        tables(catalog, schemaPattern, tablePattern, types));
  }

  public ResultSet getColumns(String catalog, String schemaPattern, String tablePattern, String columnPattern) throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    // Each matching table's columns are fetched in full, and the column pattern is applied per
    // column afterwards.
    for (Object[] t : tables(catalog, schemaPattern, tablePattern, null)) {
      int pos = 0;
      for (DataItem c : columns(t)) {
        // pos counts every column, including those the pattern skips, so ORDINAL_POSITION stays
        // the column's place in the table.
        pos++;
        String name = c.getAttribute("ColumnName");
        if (!like(columnPattern, name)) continue;
        // The type name falls back from DataTypeName to SystemDataType to "string"; DATA_TYPE is
        // derived from it by ColumnDescriptor.toSqlType.
        String typeName = ConfigUtil.ifEmpty(c.getAttribute("DataTypeName"), ConfigUtil.ifEmpty(c.getAttribute("SystemDataType"), "string"));
        // COLUMN_SIZE comes from ColumnSize, else NumericPrecision, with 0 as the default; the
        // same value fills CHAR_OCTET_LENGTH.
        int size = ConfigUtil.toInt(ConfigUtil.ifEmpty(c.getAttribute("ColumnSize"), c.getAttribute("NumericPrecision")), 0);
        // An explicit IsNullable wins. Without it, a key column counts as not nullable and any
        // other as nullable; e.g. IsKey true gives columnNoNulls and "NO".
        boolean nullable = ConfigUtil.toBoolean(c.getAttribute("IsNullable"), !ConfigUtil.toBoolean(c.getAttribute("IsKey"), false));
        // The 24 values follow the column list below one for one. NUM_PREC_RADIX is fixed at 10,
        // and both auto-increment and generated are "NO".
        rows.add(new Object[] { t[0], t[1], t[2], name, ColumnDescriptor.toSqlType(typeName), typeName, size, null, ConfigUtil.toInt(c.getAttribute("NumericScale"), 0), 10,
            nullable ? columnNullable : columnNoNulls, c.getAttribute("Description"), c.getAttribute("default"), null, null, size, pos, nullable ? "YES" : "NO", null, null, null, null, "NO", "NO" });
      }
    }
    return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:i,TYPE_NAME,COLUMN_SIZE:i,BUFFER_LENGTH:i,DECIMAL_DIGITS:i,NUM_PREC_RADIX:i,NULLABLE:i,REMARKS,"
        + "COLUMN_DEF,SQL_DATA_TYPE:i,SQL_DATETIME_SUB:i,CHAR_OCTET_LENGTH:i,ORDINAL_POSITION:i,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:s,"
        + "IS_AUTOINCREMENT,IS_GENERATEDCOLUMN", rows);
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    for (Object[] t : tables(catalog, schema, table, null)) {
      // KEY_SEQ counts only key columns, from 1 for each table, in the order the script lists
      // them. The key is named "PK_" plus the table name, e.g. PK_Orders.
      int seq = 0;
      for (DataItem c : columns(t))
        if (ConfigUtil.toBoolean(c.getAttribute("IsKey"), false)) rows.add(new Object[] { t[0], t[1], t[2], c.getAttribute("ColumnName"), ++seq, "PK_" + t[2] });
    }
    return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ:s,PK_NAME", rows);
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    for (Object[] t : tables(catalog, schema, table, null)) {
      // The ordinal restarts at 1 whenever the index name differs from the previous row's, so rows
      // of one index need to arrive together: names A, A, B give 1, 2, 1.
      String last = null;
      int pos = 0;
      for (DataItem x : run("sys_indexes.rsd", "TableName", (String)t[2], "SchemaName", (String)t[1])) {
        // A primary index counts as unique too; when unique is requested, other rows are skipped
        // before last and pos change.
        boolean u = ConfigUtil.toBoolean(x.getAttribute("IsUnique"), false) || ConfigUtil.toBoolean(x.getAttribute("IsPrimary"), false);
        String name = x.getAttribute("IndexName");
        if (unique && !u) continue;
        pos = name != null && name.equals(last) ? pos + 1 : 1;
        last = name;
        // NON_UNIQUE is the negation of u, and TYPE is always tableIndexOther. ASC_OR_DESC is "D"
        // when the SortOrder test for DESC comes out true, else "A".
        rows.add(new Object[] { t[0], t[1], t[2], !u, null, name, (int)tableIndexOther, pos, x.getAttribute("ColumnName"),
            ConfigUtil.toBoolean(ConfigUtil.contains(x.getAttribute("SortOrder"), "DESC", true), false) ? "D" : "A", null, null, null });
      }
    }
    return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE:b,INDEX_QUALIFIER,INDEX_NAME,TYPE:s,ORDINAL_POSITION:s,COLUMN_NAME,ASC_OR_DESC,CARDINALITY:l,PAGES:l,FILTER_CONDITION", rows);
  }

  /** The procedures (the .rsb scripts that are not hidden) that match: the getProcedures row, then the script. */
  private Vector<Object[]> procedures(String catalog, String schemaPattern, String namePattern) throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    String cat = getSettings().getCatalog();
    // Procedures exist only under the settings' catalog and the default schema: a different
    // catalog, or a schema pattern that misses that schema, gives none.
    if ((catalog != null && !catalog.equalsIgnoreCase(cat)) || !like(schemaPattern, "ExactOnline")) return rows;
    try {
      String[] files = RsbScriptCatalog.getExactOnlineCatalog().getScriptNames();
      // Sorted so that procedures are listed by file name, whatever order the catalog returns.
      Arrays.sort(files);
      for (String file : files) {
        // Only .rsb files are compiled; other files, and scripts without info, are skipped.
        CompiledScript script = file.toLowerCase().endsWith(".rsb") ? CompiledScript.forName(file) : null;
        DataItem info = script == null ? null : script.getInfo();
        // A script is left out when its other:ishidden attribute is true.
        if (info == null || ConfigUtil.toBoolean(info.getAttribute("other:ishidden"), false)) continue;
        // The procedure name is the info's title, else the file name without its extension.
        String name = ConfigUtil.ifEmpty(info.getAttribute("title"), ConfigUtil.stripExtension(file));
        // The row holds nine getProcedures values followed by the compiled script at index 9,
        // which getProcedureColumns reads back.
        if (like(namePattern, name)) rows.add(new Object[] { cat, "ExactOnline", name, null, null, null, info.getAttribute("description"), procedureResultUnknown, name, script });
      }
    } catch (ApiException e) {
      throw ConnectionHelper.toSQLException(e);
    }
    return rows;
  }

  public ResultSet getProcedures(String catalog, String schemaPattern, String procedurePattern) throws SQLException {
    return rows("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,PROCEDURE_TYPE:s,SPECIFIC_NAME", procedures(catalog, schemaPattern, procedurePattern));
  }

  /** The inputs (procedureColumnIn) and then the outputs (procedureColumnResult) of the procedures' info. */
  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedurePattern, String columnPattern) throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    for (Object[] p : procedures(catalog, schemaPattern, procedurePattern)) {
      // pos runs through the inputs and then the outputs, so the first output follows the last
      // input's position.
      int pos = 0;
      for (String kind : new String[] { "input", "output" }) {
        for (DataItem c : ((CompiledScript)p[9]).getInfoItems(kind)) {
          String name = c.getAttribute("name");
          // A "*" name is never listed as a parameter.
          if ("*".equals(name) || !like(columnPattern, name)) continue;
          // xs:type defaults to "string".
          String typeName = ConfigUtil.ifEmpty(c.getAttribute("xs:type"), "string");
          // Required parameters report procedureNoNulls and "NO", others procedureNullable and
          // "YES"; remarks come from description, else desc.
          boolean required = ConfigUtil.toBoolean(c.getAttribute("required"), false);
          rows.add(new Object[] { p[0], p[1], p[2], name, kind.equals("input") ? procedureColumnIn : procedureColumnResult, ColumnDescriptor.toSqlType(typeName), typeName,
              null, null, null, 10, required ? procedureNoNulls : procedureNullable, ConfigUtil.ifEmpty(c.getAttribute("description"), c.getAttribute("desc")),
              c.getAttribute("default"), null, null, null, ++pos, required ? "NO" : "YES", p[2] });
        }
      }
    }
    return rows("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE:s,DATA_TYPE:i,TYPE_NAME,PRECISION:i,LENGTH:i,SCALE:s,RADIX:s,NULLABLE:s,REMARKS,"
        + "COLUMN_DEF,SQL_DATA_TYPE:i,SQL_DATETIME_SUB:i,CHAR_OCTET_LENGTH:i,ORDINAL_POSITION:i,IS_NULLABLE,SPECIFIC_NAME", rows);
  }

  /**
   * Null catalog and null pattern, both of which match everything.
   */
  public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }

  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    // Each sys_schemas row gives one schema: the name is SchemaName, else BaseSchemaName, and the
    // catalog defaults to the settings' catalog.
    for (DataItem s : run("sys_schemas.rsd")) {
      String cat = ConfigUtil.ifEmpty(s.getAttribute("BaseCatalogName"), getSettings().getCatalog());
      String name = ConfigUtil.ifEmpty(s.getAttribute("SchemaName"), s.getAttribute("BaseSchemaName"));
      // Values go schema first, then catalog, matching TABLE_SCHEM,TABLE_CATALOG.
      if ((catalog == null || catalog.equalsIgnoreCase(cat)) && like(schemaPattern, name)) rows.add(new Object[] { name, cat });
    }
    return rows("TABLE_SCHEM,TABLE_CATALOG", rows);
  }

  public ResultSet getCatalogs() throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    // A single row holding the settings' catalog.
    rows.add(new Object[] { getSettings().getCatalog() });
    return rows("TABLE_CAT", rows);
  }

  public ResultSet getTableTypes() throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    rows.add(new Object[] { "TABLE" });
    rows.add(new Object[] { "VIEW" });
    return rows("TABLE_TYPE", rows);
  }

  public ResultSet getTypeInfo() throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    // One row per TypeInfo from getTypeInfoList, so a subclass override there changes this result
    // too. DATA_TYPE is the type's standard SQL type, the scales are 0 and the radix is 10.
    for (Object o : getTypeInfoList()) {
      TypeInfo t = (TypeInfo)o;
      rows.add(new Object[] { t.name, t.getStandardSqlType(), t.size, t.literalPrefix, t.literalSuffix, t.createParams, typeNullable, false,
          t.searchable ? typeSearchable : typePredNone, false, false, false, t.nativeName, 0, 0, null, null, 10 });
    }
    return rows("TYPE_NAME,DATA_TYPE:i,PRECISION:i,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE:s,CASE_SENSITIVE:b,SEARCHABLE:s,UNSIGNED_ATTRIBUTE:b,"
        + "FIXED_PREC_SCALE:b,AUTO_INCREMENT:b,LOCAL_TYPE_NAME,MINIMUM_SCALE:s,MAXIMUM_SCALE:s,SQL_DATA_TYPE:i,SQL_DATETIME_SUB:i,NUM_PREC_RADIX:i", rows);
  }

  // ---- result sets that are always empty

  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { return empty(); }
  /**
   * Each of these returns a fresh empty() result set, with no columns and no rows.
   */
  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { return empty(); }
  public ResultSet getClientInfoProperties() throws SQLException { return empty(); }
  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { return empty(); }
  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { return empty(); }
  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { return empty(); }
  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { return empty(); }
  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { return empty(); }
  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { return empty(); }
  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { return empty(); }
  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { return empty(); }
  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { return empty(); }
  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { return empty(); }
  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { return empty(); }
  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { return empty(); }
}
