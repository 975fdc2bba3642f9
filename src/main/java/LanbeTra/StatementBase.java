/*
 * Implements JDBC statements over the local query executor. Values set by index or by name wait in
 * two maps until execute copies both into one QueryParameters, runs the SQL and keeps either an
 * update count or an in-memory result set, never both. Each new run, getMoreResults and close
 * first drop the previous result. A batch entry is either SQL text or a snapshot of the indexed
 * values; executeBatch swaps each snapshot in and restores the earlier values afterwards. Most
 * methods begin with checkOpen, so after close they throw; isClosed, the result-set type getters,
 * unwrap and isWrapperFor do not.
 */
package LanbeTra;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The driver's Statement and PreparedStatement. Its SQL (null for a plain Statement) may hold "?"
 * parameters, kept by index (and by name for a callable statement). execute runs the SQL through
 * LocalQueryExecutor.execute with the values set, keeping either the rows (read into a
 * MemoryResultSet, at most getMaxRows(), which starts at the MaxRows property) or the update count.
 */
public class StatementBase implements PreparedStatement {
  private final String sql;
  private final DriverConnection connection;
  private final int resultSetType, resultSetConcurrency, resultSetHoldability;
  /**
   * Keys are the 1-based indexes as given. Only indexes that were set are passed on at execute; a
   * value set to null is passed as a null value.
   */
  private final Map<Integer, Object> parameters = new HashMap<Integer, Object>();
  protected final Map<String, Object> namedParameters = new HashMap<String, Object>();
  /**
   * Holds a String for addBatch(String) or a Map snapshot for addBatch(); executeBatch tells them
   * apart by their runtime type.
   */
  private final List<Object> batch = new ArrayList<Object>();
  private boolean closed, poolable, closeOnCompletion;
  private int maxRows, maxFieldSize, fetchSize, queryTimeout;
  /**
   * -1 means not counted yet; the count is parsed once and cached, which stays valid because sql
   * is final.
   */
  private int parameterCount = -1;
  protected ResultSet currentResultSet;
  /**
   * -1 means there is no count: nothing has run yet, the last run gave rows, or the results were
   * dropped.
   */
  protected int updateCount = -1;

  public StatementBase(String sql, DriverConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    this.sql = sql;
    this.connection = connection;
    this.resultSetType = resultSetType;
    this.resultSetConcurrency = resultSetConcurrency;
    this.resultSetHoldability = resultSetHoldability;
    if (connection != null) {
      // The properties are read as integers with 0 as the default, and Math.max turns a negative
      // setting such as -5 into 0. With a null connection both limits stay 0.
      this.maxRows = Math.max(0, ConfigUtil.toInt(connection.getSettings().getProperty("maxrows"), 0));
      this.queryTimeout = Math.max(0, ConfigUtil.toInt(connection.getSettings().getProperty("timeout"), 0));
    }
  }

  public DriverConnection getDriverConnection() { return connection; }

  /** How many "?" parameters the SQL holds (SqlStatement.parse). */
  public int getParameterCount() throws SQLException {
    // The whole statement is parsed only to count its markers, so a syntax error surfaces here,
    // from the first setter called on a prepared statement.
    if (parameterCount < 0) parameterCount = sql == null ? 0 : SqlStatement.parse(sql).getParameterCount();
    return parameterCount;
  }

  /** The value set for a parameter (1-based); null when unset or set to null. */
  public Object getParameter(int index) { return parameters.get(Integer.valueOf(index)); }

  protected void checkOpen() throws SQLException {
    if (closed) throw new SQLException("The statement is closed.");
  }

  protected void setParameter(int index, Object value) throws SQLException {
    checkOpen();
    // Index 0 and negative indexes are always refused; a callable statement skips only the upper
    // bound. Example: with SQL holding two "?", setInt(3, 1) throws on a prepared statement but is
    // kept on a callable one.
    if (index < 1 || (!(this instanceof CallableStatementBase) && index > getParameterCount()))
      throw new SQLException("Parameter index " + index + " is out of range.");
    // The range check comes before the value check, so an out-of-range setBytes reports the index,
    // not the unsupported type.
    parameters.put(Integer.valueOf(index), checkValue(value));
  }

  /** Keeps value for a named parameter (names compare without case and without a leading "@"). */
  protected void setNamedParameter(String name, Object value) throws SQLException {
    checkOpen();
    namedParameters.put(normalizeName(name), checkValue(value));
  }

  /** Refuses binary, stream and LOB values (an OutputStream passes, for a procedure's stream output). */
  private static Object checkValue(Object v) throws SQLException {
    // setBytes, the stream, Blob, Clob, NClob-by-Reader and SQLXML setters below therefore always
    // end in this exception; nothing is stored for them.
    if (v instanceof byte[] || v instanceof InputStream || v instanceof Reader || v instanceof Blob || v instanceof Clob || v instanceof SQLXML)
      throw new SQLFeatureNotSupportedException("Binary, stream and LOB parameters are not supported.");
    return v;
  }

  protected static String normalizeName(String name) {
    // Example: " @UserId " trims to "@UserId", loses one leading "@" and lowers to "userid"; "@@x"
    // keeps its second "@".
    String n = name.trim();
    return (n.startsWith("@") ? n.substring(1) : n).toLowerCase();
  }

  public void clearParameters() throws SQLException {
    checkOpen();
    // The batch is left as it is; only the current values are cleared.
    parameters.clear();
    namedParameters.clear();
  }

  // ---- running

  /** Runs sql with the parameters set; true when it gave rows (getResultSet), false for an update count. */
  public boolean execute(String sql) throws SQLException {
    checkOpen();
    // The old result is closed and the state reset before the SQL is checked or run, so after a
    // failed run getResultSet gives null and getUpdateCount gives -1.
    if (currentResultSet != null) currentResultSet.close();
    currentResultSet = null;
    updateCount = -1;
    if (sql == null) throw new SQLException("There is no SQL statement to run.");
    QueryParameters qp = new QueryParameters();
    // The JDBC type is derived from the Java value alone, so the type given to setNull or
    // setObject plays no part.
    for (Map.Entry<Integer, Object> e : parameters.entrySet()) qp.set(e.getKey(), e.getValue(), ParameterMetaDataBase.sqlTypeOf(e.getValue()));
    for (Map.Entry<String, Object> e : namedParameters.entrySet()) qp.set(e.getKey(), e.getValue(), ParameterMetaDataBase.sqlTypeOf(e.getValue()));
    ExactConnectionSettings settings = connection.getSettings();
    // Only the SQL text is logged, at level 2; parameter values are not.
    settings.getLogger().log(2, LogCategory.QUERY, "Executing: {0}", new Object[] { sql });
    ResultReader reader = LocalQueryExecutor.execute(settings, sql, qp, maxRows);
    // A count of 0 or more marks a statement without rows; its reader is closed here because
    // nothing else will read it, while a row reader is handed to MemoryResultSet.read.
    if (reader.getUpdateCount() >= 0) {
      updateCount = reader.getUpdateCount();
      reader.close();
      return false;
    }
    currentResultSet = MemoryResultSet.read(reader, maxRows, this);
    return true;
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    // The statement has already run when this check fails, so an UPDATE passed here makes its
    // changes before the exception.
    if (!execute(sql)) throw new SQLException("The statement did not return a result set.");
    return currentResultSet;
  }

  /** The rows changed; 0 for a statement that returned rows. */
  public int executeUpdate(String sql) throws SQLException {
    return execute(sql) ? 0 : updateCount;
  }

  public ResultSet executeQuery() throws SQLException { return executeQuery(sql); }
  public int executeUpdate() throws SQLException { return executeUpdate(sql); }
  public boolean execute() throws SQLException { return execute(sql); }
  /**
   * The generated-keys flag, column indexes and column names are ignored; these forms run exactly
   * like executeUpdate(sql) and execute(sql).
   */
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { return executeUpdate(sql); }
  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { return executeUpdate(sql); }
  public int executeUpdate(String sql, String[] columnNames) throws SQLException { return executeUpdate(sql); }
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { return execute(sql); }
  public boolean execute(String sql, int[] columnIndexes) throws SQLException { return execute(sql); }
  public boolean execute(String sql, String[] columnNames) throws SQLException { return execute(sql); }

  /** Runs each SQL (addBatch(String)) or parameter set (addBatch()) in turn; the update counts. */
  public int[] executeBatch() throws SQLException {
    checkOpen();
    // Only the indexed values are saved and swapped; the named values stay as they are for every
    // entry.
    Map<Integer, Object> saved = new HashMap<Integer, Object>(parameters);
    int[] counts = new int[batch.size()];
    try {
      for (int i = 0; i < counts.length; i++) {
        Object b = batch.get(i);
        if (b instanceof Map) {
          // A snapshot replaces the indexed values wholesale, so an index set later but absent
          // from the snapshot is not passed for this entry.
          parameters.clear();
          parameters.putAll((Map<Integer, Object>)b);
        }
        // A SQL-text entry runs with whatever indexed values are current: the saved ones, or the
        // last snapshot swapped in. Example: addBatch() with index 1 set to 5, then
        // addBatch("UPDATE t SET a = ?") runs the second entry with 5.
        counts[i] = executeUpdate(b instanceof String ? (String)b : sql);
      }
    } finally {
      // Runs even when an entry throws: the batch is emptied and the earlier values restored, the
      // remaining entries never run and no counts are returned.
      batch.clear();
      parameters.clear();
      parameters.putAll(saved);
    }
    return counts;
  }

  public void addBatch(String sql) throws SQLException { checkOpen(); batch.add(sql); }
  public void addBatch() throws SQLException { checkOpen(); batch.add(new HashMap<Integer, Object>(parameters)); }
  public void clearBatch() throws SQLException { checkOpen(); batch.clear(); }

  public ResultSet getGeneratedKeys() throws SQLException {
    checkOpen();
    // Always an empty result with no columns.
    return MemoryResultSet.create(new ColumnDescriptor[0], new Vector<Object[]>(), this);
  }

  /** The columns of the last result, or null before the statement has given rows. */
  public ResultSetMetaData getMetaData() throws SQLException {
    checkOpen();
    // Null until a run has given rows, and again after a run that gave an update count.
    return currentResultSet == null ? null : currentResultSet.getMetaData();
  }

  public ParameterMetaData getParameterMetaData() throws SQLException {
    checkOpen();
    return new ParameterMetaDataBase(this);
  }

  public ResultSet getResultSet() throws SQLException { checkOpen(); return currentResultSet; }
  public int getUpdateCount() throws SQLException { checkOpen(); return updateCount; }
  public boolean getMoreResults() throws SQLException { return getMoreResults(CLOSE_CURRENT_RESULT); }

  public boolean getMoreResults(int current) throws SQLException {
    checkOpen();
    // There is never a further result, so this always returns false; KEEP_CURRENT_RESULT leaves
    // the old result open but the statement still forgets it.
    if (currentResultSet != null && current != KEEP_CURRENT_RESULT) currentResultSet.close();
    currentResultSet = null;
    updateCount = -1;
    return false;
  }

  /**
   * Does nothing beyond the closed check.
   */
  public void cancel() throws SQLException { checkOpen(); }

  // ---- state

  public void close() throws SQLException {
    // A second close does nothing; the parameter maps and the batch are not cleared.
    if (closed) return;
    closed = true;
    if (currentResultSet != null) currentResultSet.close();
    currentResultSet = null;
  }

  public boolean isClosed() { return closed; }
  public Connection getConnection() throws SQLException { checkOpen(); return connection.getConnection(); }
  public int getMaxFieldSize() throws SQLException { checkOpen(); return maxFieldSize; }
  /**
   * The field size and fetch size are stored and returned; nonNegative refuses a negative value
   * and keeps the old one.
   */
  public void setMaxFieldSize(int max) throws SQLException { checkOpen(); maxFieldSize = nonNegative(max); }
  public int getMaxRows() throws SQLException { checkOpen(); return maxRows; }
  /**
   * The new limit applies from the next execute, which passes it both to the executor and to
   * MemoryResultSet.read.
   */
  public void setMaxRows(int max) throws SQLException { checkOpen(); maxRows = nonNegative(max); }
  public void setEscapeProcessing(boolean enable) throws SQLException { checkOpen(); }
  public int getQueryTimeout() throws SQLException { checkOpen(); return queryTimeout; }
  public void setQueryTimeout(int seconds) throws SQLException { checkOpen(); queryTimeout = nonNegative(seconds); }
  public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
  public void clearWarnings() throws SQLException { checkOpen(); }
  public void setFetchDirection(int direction) throws SQLException { checkOpen(); }
  public int getFetchDirection() throws SQLException { checkOpen(); return ResultSet.FETCH_FORWARD; }
  public void setFetchSize(int rows) throws SQLException { checkOpen(); fetchSize = nonNegative(rows); }
  public int getFetchSize() throws SQLException { checkOpen(); return fetchSize; }
  public int getResultSetConcurrency() { return resultSetConcurrency; }
  public int getResultSetType() { return resultSetType; }
  public int getResultSetHoldability() { return resultSetHoldability; }
  public void setPoolable(boolean poolable) throws SQLException { checkOpen(); this.poolable = poolable; }
  public boolean isPoolable() throws SQLException { checkOpen(); return poolable; }
  public void closeOnCompletion() throws SQLException { checkOpen(); closeOnCompletion = true; }
  public boolean isCloseOnCompletion() throws SQLException { checkOpen(); return closeOnCompletion; }
  public void setCursorName(String name) throws SQLException { throw new SQLFeatureNotSupportedException("setCursorName is not supported."); }

  private static int nonNegative(int value) throws SQLException {
    if (value < 0) throw new SQLException("The value is negative.");
    return value;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Only this object itself can be returned; there is no wrapped object to reach.
    if (iface.isInstance(this)) return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName() + ".");
  }

  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

  // ---- parameter setters: the value is kept as given (setNull keeps null)

  public void setArray(int i, Array v) throws SQLException { setParameter(i, v); }
  /**
   * The stream forms pass the value through to checkValue, which refuses it; the length argument
   * plays no part.
   */
  public void setAsciiStream(int i, InputStream v, int l) throws SQLException { setParameter(i, v); }
  public void setAsciiStream(int i, InputStream v, long l) throws SQLException { setParameter(i, v); }
  public void setAsciiStream(int i, InputStream v) throws SQLException { setParameter(i, v); }
  public void setBigDecimal(int i, BigDecimal v) throws SQLException { setParameter(i, v); }
  public void setBinaryStream(int i, InputStream v, int l) throws SQLException { setParameter(i, v); }
  public void setBinaryStream(int i, InputStream v, long l) throws SQLException { setParameter(i, v); }
  public void setBinaryStream(int i, InputStream v) throws SQLException { setParameter(i, v); }
  public void setBlob(int i, InputStream v, long l) throws SQLException { setParameter(i, v); }
  public void setBlob(int i, InputStream v) throws SQLException { setParameter(i, v); }
  public void setBlob(int i, Blob v) throws SQLException { setParameter(i, v); }
  /**
   * The primitive setters store the boxed value, so setByte keeps a Byte and setShort a Short.
   */
  public void setBoolean(int i, boolean v) throws SQLException { setParameter(i, v); }
  public void setByte(int i, byte v) throws SQLException { setParameter(i, v); }
  public void setBytes(int i, byte[] v) throws SQLException { setParameter(i, v); }
  public void setCharacterStream(int i, Reader v, int l) throws SQLException { setParameter(i, v); }
  public void setCharacterStream(int i, Reader v, long l) throws SQLException { setParameter(i, v); }
  public void setCharacterStream(int i, Reader v) throws SQLException { setParameter(i, v); }
  public void setClob(int i, Reader v, long l) throws SQLException { setParameter(i, v); }
  public void setClob(int i, Reader v) throws SQLException { setParameter(i, v); }
  public void setClob(int i, Clob v) throws SQLException { setParameter(i, v); }
  /**
   * The Calendar is ignored here and in the time and timestamp forms; the value is stored as
   * given.
   */
  public void setDate(int i, Date v, Calendar c) throws SQLException { setParameter(i, v); }
  public void setDate(int i, Date v) throws SQLException { setParameter(i, v); }
  public void setDouble(int i, double v) throws SQLException { setParameter(i, v); }
  public void setFloat(int i, float v) throws SQLException { setParameter(i, v); }
  public void setInt(int i, int v) throws SQLException { setParameter(i, v); }
  public void setLong(int i, long v) throws SQLException { setParameter(i, v); }
  public void setNCharacterStream(int i, Reader v, long l) throws SQLException { setParameter(i, v); }
  public void setNCharacterStream(int i, Reader v) throws SQLException { setParameter(i, v); }
  public void setNClob(int i, Reader v, long l) throws SQLException { setParameter(i, v); }
  public void setNClob(int i, Reader v) throws SQLException { setParameter(i, v); }
  public void setNClob(int i, NClob v) throws SQLException { setParameter(i, v); }
  public void setNString(int i, String v) throws SQLException { setParameter(i, v); }
  /**
   * The declared type and type name are dropped; a null value is stored under the index.
   */
  public void setNull(int i, int t, String n) throws SQLException { setParameter(i, null); }
  public void setNull(int i, int t) throws SQLException { setParameter(i, null); }
  public void setObject(int i, Object v, int t, int s) throws SQLException { setParameter(i, v); }
  public void setObject(int i, Object v, int t) throws SQLException { setParameter(i, v); }
  public void setObject(int i, Object v) throws SQLException { setParameter(i, v); }
  public void setRef(int i, Ref v) throws SQLException { setParameter(i, v); }
  public void setRowId(int i, RowId v) throws SQLException { setParameter(i, v); }
  public void setSQLXML(int i, SQLXML v) throws SQLException { setParameter(i, v); }
  public void setShort(int i, short v) throws SQLException { setParameter(i, v); }
  public void setString(int i, String v) throws SQLException { setParameter(i, v); }
  public void setTime(int i, Time v, Calendar c) throws SQLException { setParameter(i, v); }
  public void setTime(int i, Time v) throws SQLException { setParameter(i, v); }
  public void setTimestamp(int i, Timestamp v, Calendar c) throws SQLException { setParameter(i, v); }
  public void setTimestamp(int i, Timestamp v) throws SQLException { setParameter(i, v); }
  public void setURL(int i, URL v) throws SQLException { setParameter(i, v); }
  public void setUnicodeStream(int i, InputStream v, int l) throws SQLException { setParameter(i, v); }
}
