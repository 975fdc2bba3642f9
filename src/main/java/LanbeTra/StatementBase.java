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

/**
 * The driver's Statement and PreparedStatement. Its SQL (null for a plain Statement) may hold
 * "?" parameters; the values set are kept by index (a stream or reader is kept as given, setNull
 * keeps null). Running the SQL belongs to the SQL engine.
 */
public class StatementBase implements PreparedStatement {
  private final String sql;
  private final DriverConnection connection;
  private final int resultSetType;
  private final int resultSetConcurrency;
  private final int resultSetHoldability;
  private final int parameterCount;
  private final Map<Integer, Object> parameters = new HashMap<Integer, Object>();
  private final Map<String, Object> namedParameters = new HashMap<String, Object>();
  private final List<Object> batch = new ArrayList<Object>();
  private boolean closed;
  private int maxRows;
  private int maxFieldSize;
  private int fetchSize;
  private int fetchDirection = ResultSet.FETCH_FORWARD;
  private int queryTimeout;
  private boolean escapeProcessing = true;
  private boolean poolable;
  private boolean closeOnCompletion;
  private SQLWarning warnings;
  protected ResultSet currentResultSet;
  protected int updateCount = -1;

  public StatementBase(String sql, DriverConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    this.sql = sql;
    this.connection = connection;
    this.resultSetType = resultSetType;
    this.resultSetConcurrency = resultSetConcurrency;
    this.resultSetHoldability = resultSetHoldability;
    this.parameterCount = countParameters(sql);
    if (connection != null) {
      this.maxRows = Math.max(0, ConfigUtil.toInt(connection.getSettings().getProperty("maxrows"), 0));
      this.queryTimeout = Math.max(0, ConfigUtil.toInt(connection.getSettings().getProperty("timeout"), 0));
    }
  }

  /**
   * The number of "?" parameters in sql, outside '...' and "..." quotes, [brackets] and comments.
   */
  public static int countParameters(String sql) {
    if (sql == null) return 0;
    int count = 0;
    int n = sql.length();
    for (int i = 0; i < n; i++) {
      char c = sql.charAt(i);
      if (c == '\'' || c == '"' || c == '[') {
        char close = c == '[' ? ']' : c;
        i++;
        while (i < n && sql.charAt(i) != close) i++;
      } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
        while (i < n && sql.charAt(i) != '\n') i++;
      } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
        int end = sql.indexOf("*/", i + 2);
        i = end < 0 ? n : end + 1;
      } else if (c == '?') {
        count++;
      }
    }
    return count;
  }

  /** The statement's SQL; null for a plain Statement. */
  public String getSql() {
    return sql;
  }

  public DriverConnection getDriverConnection() {
    return connection;
  }

  /** How many "?" parameters the SQL holds. */
  public int getParameterCount() {
    return parameterCount;
  }

  /** The value set for a parameter (1-based); null when unset or set to null. */
  public Object getParameter(int index) {
    return parameters.get(Integer.valueOf(index));
  }

  public boolean isParameterSet(int index) {
    return parameters.containsKey(Integer.valueOf(index));
  }

  /** The values set by index (a copy). */
  public Map<Integer, Object> getParameters() {
    return new HashMap<Integer, Object>(parameters);
  }

  /** The values set by name (a copy). */
  public Map<String, Object> getNamedParameters() {
    return new HashMap<String, Object>(namedParameters);
  }

  protected void checkOpen() throws SQLException {
    if (closed) throw new SQLException("The statement is closed.");
  }

  /** Keeps value for parameter index (1-based). */
  protected void setParameter(int index, Object value) throws SQLException {
    checkOpen();
    if (index < 1 || (sql != null && parameterCount > 0 && index > parameterCount && !(this instanceof CallableStatementBase)))
      throw new SQLException("Parameter index " + index + " is out of range.");
    parameters.put(Integer.valueOf(index), value);
  }

  /** Keeps value for a named parameter (names compare without case and without a leading "@"). */
  protected void setNamedParameter(String name, Object value) throws SQLException {
    checkOpen();
    if (name == null) throw new SQLException("The parameter name is null.");
    namedParameters.put(normalizeName(name), value);
  }

  protected static String normalizeName(String name) {
    String n = name.trim();
    if (n.startsWith("@")) n = n.substring(1);
    return n.toLowerCase();
  }

  public void clearParameters() throws SQLException {
    checkOpen();
    parameters.clear();
    namedParameters.clear();
  }

  // ---- running (SQL engine)

  public ResultSet executeQuery(String sql) throws SQLException {
    checkOpen();
    throw new UnsupportedOperationException("gap: SQL engine");
  }

  public int executeUpdate(String sql) throws SQLException {
    checkOpen();
    throw new UnsupportedOperationException("gap: SQL engine");
  }

  public boolean execute(String sql) throws SQLException {
    checkOpen();
    throw new UnsupportedOperationException("gap: SQL engine");
  }

  public ResultSet executeQuery() throws SQLException {
    return executeQuery(sql);
  }

  public int executeUpdate() throws SQLException {
    return executeUpdate(sql);
  }

  public boolean execute() throws SQLException {
    return execute(sql);
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    return executeUpdate(sql);
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    return executeUpdate(sql);
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    return executeUpdate(sql);
  }

  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    return execute(sql);
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    return execute(sql);
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException {
    return execute(sql);
  }

  public int[] executeBatch() throws SQLException {
    checkOpen();
    throw new UnsupportedOperationException("gap: SQL engine");
  }

  public ResultSet getGeneratedKeys() throws SQLException {
    checkOpen();
    throw new UnsupportedOperationException("gap: SQL engine");
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    checkOpen();
    throw new UnsupportedOperationException("gap: SQL engine");
  }

  public ParameterMetaData getParameterMetaData() throws SQLException {
    checkOpen();
    return new ParameterMetaDataBase(this);
  }

  /** Keeps the SQL for executeBatch. */
  public void addBatch(String sql) throws SQLException {
    checkOpen();
    batch.add(sql);
  }

  /** Keeps a copy of the current parameter values for executeBatch. */
  public void addBatch() throws SQLException {
    checkOpen();
    batch.add(new HashMap<Integer, Object>(parameters));
  }

  public void clearBatch() throws SQLException {
    checkOpen();
    batch.clear();
  }

  /** The batch entries: SQL strings (addBatch(String)) and parameter maps (addBatch()). */
  protected List<Object> getBatch() {
    return batch;
  }

  public ResultSet getResultSet() throws SQLException {
    checkOpen();
    return currentResultSet;
  }

  public int getUpdateCount() throws SQLException {
    checkOpen();
    return updateCount;
  }

  public boolean getMoreResults() throws SQLException {
    return getMoreResults(CLOSE_CURRENT_RESULT);
  }

  public boolean getMoreResults(int current) throws SQLException {
    checkOpen();
    if (currentResultSet != null && current != KEEP_CURRENT_RESULT) currentResultSet.close();
    currentResultSet = null;
    updateCount = -1;
    return false;
  }

  public void cancel() throws SQLException {
    checkOpen();
  }

  // ---- state

  public void close() throws SQLException {
    if (closed) return;
    closed = true;
    if (currentResultSet != null) currentResultSet.close();
    currentResultSet = null;
  }

  public boolean isClosed() throws SQLException {
    return closed;
  }

  public Connection getConnection() throws SQLException {
    checkOpen();
    return connection == null ? null : connection.getConnection();
  }

  public int getMaxFieldSize() throws SQLException {
    checkOpen();
    return maxFieldSize;
  }

  public void setMaxFieldSize(int max) throws SQLException {
    checkOpen();
    if (max < 0) throw new SQLException("The value is negative.");
    this.maxFieldSize = max;
  }

  public int getMaxRows() throws SQLException {
    checkOpen();
    return maxRows;
  }

  public void setMaxRows(int max) throws SQLException {
    checkOpen();
    if (max < 0) throw new SQLException("The value is negative.");
    this.maxRows = max;
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    checkOpen();
    this.escapeProcessing = enable;
  }

  public boolean getEscapeProcessing() {
    return escapeProcessing;
  }

  public int getQueryTimeout() throws SQLException {
    checkOpen();
    return queryTimeout;
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    checkOpen();
    if (seconds < 0) throw new SQLException("The value is negative.");
    this.queryTimeout = seconds;
  }

  public SQLWarning getWarnings() throws SQLException {
    checkOpen();
    return warnings;
  }

  public void clearWarnings() throws SQLException {
    checkOpen();
    warnings = null;
  }

  protected void addWarning(SQLWarning warning) {
    if (warnings == null) warnings = warning; else warnings.setNextWarning(warning);
  }

  public void setFetchDirection(int direction) throws SQLException {
    checkOpen();
    this.fetchDirection = direction;
  }

  public int getFetchDirection() throws SQLException {
    checkOpen();
    return fetchDirection;
  }

  public void setFetchSize(int rows) throws SQLException {
    checkOpen();
    if (rows < 0) throw new SQLException("The value is negative.");
    this.fetchSize = rows;
  }

  public int getFetchSize() throws SQLException {
    checkOpen();
    return fetchSize;
  }

  public int getResultSetConcurrency() throws SQLException {
    return resultSetConcurrency;
  }

  public int getResultSetType() throws SQLException {
    return resultSetType;
  }

  public int getResultSetHoldability() throws SQLException {
    return resultSetHoldability;
  }

  public void setPoolable(boolean poolable) throws SQLException {
    checkOpen();
    this.poolable = poolable;
  }

  public boolean isPoolable() throws SQLException {
    checkOpen();
    return poolable;
  }

  public void closeOnCompletion() throws SQLException {
    checkOpen();
    this.closeOnCompletion = true;
  }

  public boolean isCloseOnCompletion() throws SQLException {
    checkOpen();
    return closeOnCompletion;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this)) return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName() + ".");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  // ---- parameter setters

  public void setArray(int parameterIndex, Array p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setAsciiStream(int parameterIndex, InputStream p2, int p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setAsciiStream(int parameterIndex, InputStream p2, long p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setAsciiStream(int parameterIndex, InputStream p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setBigDecimal(int parameterIndex, java.math.BigDecimal p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setBinaryStream(int parameterIndex, InputStream p2, int p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setBinaryStream(int parameterIndex, InputStream p2, long p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setBinaryStream(int parameterIndex, InputStream p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setBlob(int parameterIndex, InputStream p2, long p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setBlob(int parameterIndex, InputStream p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setBlob(int parameterIndex, Blob p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setBoolean(int parameterIndex, boolean p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setByte(int parameterIndex, byte p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setBytes(int parameterIndex, byte[] p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setCharacterStream(int parameterIndex, Reader p2, int p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setCharacterStream(int parameterIndex, Reader p2, long p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setCharacterStream(int parameterIndex, Reader p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setClob(int parameterIndex, Reader p2, long p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setClob(int parameterIndex, Reader p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setClob(int parameterIndex, Clob p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setCursorName(String p1) throws SQLException {
    throw new SQLFeatureNotSupportedException("setCursorName is not supported.");
  }

  public void setDate(int parameterIndex, Date p2, Calendar p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setDate(int parameterIndex, Date p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setDouble(int parameterIndex, double p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setFloat(int parameterIndex, float p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setInt(int parameterIndex, int p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setLong(int parameterIndex, long p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setNCharacterStream(int parameterIndex, Reader p2, long p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setNCharacterStream(int parameterIndex, Reader p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setNClob(int parameterIndex, Reader p2, long p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setNClob(int parameterIndex, Reader p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setNClob(int parameterIndex, NClob p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setNString(int parameterIndex, String p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setNull(int parameterIndex, int p2, String p3) throws SQLException {
    setParameter(parameterIndex, null);
  }

  public void setNull(int parameterIndex, int p2) throws SQLException {
    setParameter(parameterIndex, null);
  }

  public void setObject(int parameterIndex, Object p2, int p3, int p4) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setObject(int parameterIndex, Object p2, int p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setObject(int parameterIndex, Object p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setRef(int parameterIndex, Ref p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setRowId(int parameterIndex, RowId p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setSQLXML(int parameterIndex, SQLXML p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setShort(int parameterIndex, short p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setString(int parameterIndex, String p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setTime(int parameterIndex, Time p2, Calendar p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setTime(int parameterIndex, Time p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setTimestamp(int parameterIndex, Timestamp p2, Calendar p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setTimestamp(int parameterIndex, Timestamp p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setURL(int parameterIndex, URL p2) throws SQLException {
    setParameter(parameterIndex, p2);
  }

  public void setUnicodeStream(int parameterIndex, InputStream p2, int p3) throws SQLException {
    setParameter(parameterIndex, p2);
  }

}
