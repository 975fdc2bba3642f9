/*
 * Implements a JDBC callable statement on top of StatementBase: inputs set by name go to
 * setNamedParameter, while outputs are read back from the current result of the call. The first
 * output read builds a one-row MemoryResultSet from currentResultSet and caches it in outs, which
 * execute(String) clears, so every getter reads the same row until the next such execution.
 * registerOutParameter records a SQL type per index or normalized name in outTypes, and the
 * untyped getObject calls use it to pick the Java class they convert to. Getters must come after
 * an execution that left a result set.
 */
package LanbeTra;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The driver's CallableStatement: "{call proc(?, ...)}" or "EXEC proc @p = ?, ...". Parameters
 * are set by index ("?") or by name (passed as named parameters). The call's outputs are the
 * columns of the first row it returns: an output is read by its name, or by index as the Nth
 * column; getObject gives the type given to registerOutParameter.
 */
public class CallableStatementBase extends StatementBase implements CallableStatement {
  /**
   * Keys are Integer parameter indexes or names passed through normalizeName, so both kinds share
   * one map; registering a key again replaces its type.
   */
  private final Map<Object, Integer> outTypes = new HashMap<Object, Integer>();
  /**
   * The cached first row of the call's result; null until the first output read after an
   * execution.
   */
  private ResultSet outs;

  /**
   * All result set options pass unchanged to StatementBase.
   */
  public CallableStatementBase(String sql, DriverConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    super(sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  @Override
  public ParameterMetaData getParameterMetaData() throws SQLException {
    // Fails on a closed statement before asking the connection for metadata of this statement.
    checkOpen();
    return getDriverConnection().createParameterMetaData(this);
  }

  @Override
  public boolean execute(String sql) throws SQLException {
    // Dropping the cached row makes the next output read rebuild it from this execution's result
    // instead of the previous one.
    outs = null;
    return super.execute(sql);
  }

  /** The first row of the call's result, as a result set positioned on it. */
  private ResultSet out() throws SQLException {
    checkOpen();
    if (outs == null) {
      // Outputs exist only as rows, so an execution that produced no result set leaves nothing to
      // read.
      if (currentResultSet == null) throw new SQLException("There are no output values: the call has not returned rows.");
      MemoryResultSet m = MemoryResultSet.of(currentResultSet);
      // Math.min keeps subList in range: a result with 5 rows keeps row 0, one with 0 rows gives
      // subList(0, 0), so the view has no row to land on.
      outs = MemoryResultSet.create(m.columns, m.rows.subList(0, Math.min(1, m.rows.size())), this);
      // Positions the cursor on the single row so getters can read at once, without the caller
      // calling next.
      outs.next();
    }
    return outs;
  }

  /** The SQL type registered for an output parameter (an index or a name), or null. */
  public Integer getOutType(Object parameter) {
    // Names go through the same normalizeName as registerOutParameter, so a name finds the type
    // stored under its normalized form; an int index arrives boxed as Integer and matches the key
    // put by the int overloads.
    return outTypes.get(parameter instanceof String ? normalizeName((String)parameter) : parameter);
  }

  /**
   * Stores only the type; checkOpen makes this throw on a closed statement.
   */
  public void registerOutParameter(int i, int sqlType) throws SQLException { checkOpen(); outTypes.put(i, sqlType); }
  /**
   * The scale and type name are dropped: only the SQL type is kept for getObject.
   */
  public void registerOutParameter(int i, int sqlType, int scale) throws SQLException { registerOutParameter(i, sqlType); }
  public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException { registerOutParameter(i, sqlType); }
  /**
   * The name is stored normalized, matching the lookup in getOutType.
   */
  public void registerOutParameter(String n, int sqlType) throws SQLException { checkOpen(); outTypes.put(normalizeName(n), sqlType); }
  public void registerOutParameter(String n, int sqlType, int scale) throws SQLException { registerOutParameter(n, sqlType); }
  public void registerOutParameter(String n, int sqlType, String typeName) throws SQLException { registerOutParameter(n, sqlType); }

  /**
   * Refers to the last value read through the cached row, so it answers for whichever getter ran
   * just before it.
   */
  public boolean wasNull() throws SQLException { return out().wasNull(); }
  /**
   * With a registered type the value is read as the Java class MemoryResultSetMetaData.javaClass
   * gives for it; without one, as the column's own type. Example: after registerOutParameter(1,
   * Types.INTEGER), getObject(1) asks the row for column 1 in that class.
   */
  public Object getObject(int i) throws SQLException { Integer t = getOutType(i); return t == null ? out().getObject(i) : out().getObject(i, MemoryResultSetMetaData.javaClass(t)); }
  /**
   * Same as the index form, but the column and the registered type are found by name.
   */
  public Object getObject(String n) throws SQLException { Integer t = getOutType(n); return t == null ? out().getObject(n) : out().getObject(n, MemoryResultSetMetaData.javaClass(t)); }
  /**
   * The type map is ignored; the result is the same as getObject(i).
   */
  public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { return getObject(i); }
  public Object getObject(String n, Map<String, Class<?>> map) throws SQLException { return getObject(n); }
  /**
   * An explicit class overrides any registered type.
   */
  public <T> T getObject(int i, Class<T> type) throws SQLException { return out().getObject(i, type); }
  public <T> T getObject(String n, Class<T> type) throws SQLException { return out().getObject(n, type); }
  /**
   * The index getters pass i unchanged as a column number of the cached row, so output 2 is the
   * row's second column.
   */
  public String getString(int i) throws SQLException { return out().getString(i); }
  public boolean getBoolean(int i) throws SQLException { return out().getBoolean(i); }
  public byte getByte(int i) throws SQLException { return out().getByte(i); }
  public short getShort(int i) throws SQLException { return out().getShort(i); }
  public int getInt(int i) throws SQLException { return out().getInt(i); }
  public long getLong(int i) throws SQLException { return out().getLong(i); }
  public float getFloat(int i) throws SQLException { return out().getFloat(i); }
  public double getDouble(int i) throws SQLException { return out().getDouble(i); }
  /**
   * The scale x goes to the row unchanged.
   */
  public BigDecimal getBigDecimal(int i, int x) throws SQLException { return out().getBigDecimal(i, x); }
  public byte[] getBytes(int i) throws SQLException { return out().getBytes(i); }
  public Date getDate(int i) throws SQLException { return out().getDate(i); }
  public Time getTime(int i) throws SQLException { return out().getTime(i); }
  public Timestamp getTimestamp(int i) throws SQLException { return out().getTimestamp(i); }
  public BigDecimal getBigDecimal(int i) throws SQLException { return out().getBigDecimal(i); }
  public Ref getRef(int i) throws SQLException { return out().getRef(i); }
  public Blob getBlob(int i) throws SQLException { return out().getBlob(i); }
  public Clob getClob(int i) throws SQLException { return out().getClob(i); }
  public Array getArray(int i) throws SQLException { return out().getArray(i); }
  /**
   * The Calendar is passed through to the row's own conversion.
   */
  public Date getDate(int i, Calendar x) throws SQLException { return out().getDate(i, x); }
  public Time getTime(int i, Calendar x) throws SQLException { return out().getTime(i, x); }
  public Timestamp getTimestamp(int i, Calendar x) throws SQLException { return out().getTimestamp(i, x); }
  public URL getURL(int i) throws SQLException { return out().getURL(i); }
  /**
   * The name getters look up a column of the cached row by that name.
   */
  public String getString(String n) throws SQLException { return out().getString(n); }
  public boolean getBoolean(String n) throws SQLException { return out().getBoolean(n); }
  public byte getByte(String n) throws SQLException { return out().getByte(n); }
  public short getShort(String n) throws SQLException { return out().getShort(n); }
  public int getInt(String n) throws SQLException { return out().getInt(n); }
  public long getLong(String n) throws SQLException { return out().getLong(n); }
  public float getFloat(String n) throws SQLException { return out().getFloat(n); }
  public double getDouble(String n) throws SQLException { return out().getDouble(n); }
  public byte[] getBytes(String n) throws SQLException { return out().getBytes(n); }
  public Date getDate(String n) throws SQLException { return out().getDate(n); }
  public Time getTime(String n) throws SQLException { return out().getTime(n); }
  public Timestamp getTimestamp(String n) throws SQLException { return out().getTimestamp(n); }
  public BigDecimal getBigDecimal(String n) throws SQLException { return out().getBigDecimal(n); }
  public Ref getRef(String n) throws SQLException { return out().getRef(n); }
  public Blob getBlob(String n) throws SQLException { return out().getBlob(n); }
  public Clob getClob(String n) throws SQLException { return out().getClob(n); }
  public Array getArray(String n) throws SQLException { return out().getArray(n); }
  public Date getDate(String n, Calendar x) throws SQLException { return out().getDate(n, x); }
  public Time getTime(String n, Calendar x) throws SQLException { return out().getTime(n, x); }
  public Timestamp getTimestamp(String n, Calendar x) throws SQLException { return out().getTimestamp(n, x); }
  public URL getURL(String n) throws SQLException { return out().getURL(n); }
  /**
   * RowId, NClob, SQLXML and stream getters also read from the cached row, so they need a prior
   * execution with a result.
   */
  public RowId getRowId(int i) throws SQLException { return out().getRowId(i); }
  public RowId getRowId(String n) throws SQLException { return out().getRowId(n); }
  public NClob getNClob(int i) throws SQLException { return out().getNClob(i); }
  public NClob getNClob(String n) throws SQLException { return out().getNClob(n); }
  public SQLXML getSQLXML(int i) throws SQLException { return out().getSQLXML(i); }
  public SQLXML getSQLXML(String n) throws SQLException { return out().getSQLXML(n); }
  public String getNString(int i) throws SQLException { return out().getNString(i); }
  public String getNString(String n) throws SQLException { return out().getNString(n); }
  public Reader getNCharacterStream(int i) throws SQLException { return out().getNCharacterStream(i); }
  public Reader getNCharacterStream(String n) throws SQLException { return out().getNCharacterStream(n); }
  public Reader getCharacterStream(int i) throws SQLException { return out().getCharacterStream(i); }
  public Reader getCharacterStream(String n) throws SQLException { return out().getCharacterStream(n); }
  /**
   * The setters by name all hand the value to setNamedParameter; each extra argument (length, type
   * hint, scale, Calendar) is dropped.
   */
  public void setURL(String n, URL v) throws SQLException { setNamedParameter(n, v); }
  /**
   * Records a null value; the SQL type v is not kept.
   */
  public void setNull(String n, int v) throws SQLException { setNamedParameter(n, null); }
  public void setBoolean(String n, boolean v) throws SQLException { setNamedParameter(n, v); }
  public void setByte(String n, byte v) throws SQLException { setNamedParameter(n, v); }
  public void setShort(String n, short v) throws SQLException { setNamedParameter(n, v); }
  public void setInt(String n, int v) throws SQLException { setNamedParameter(n, v); }
  public void setLong(String n, long v) throws SQLException { setNamedParameter(n, v); }
  public void setFloat(String n, float v) throws SQLException { setNamedParameter(n, v); }
  public void setDouble(String n, double v) throws SQLException { setNamedParameter(n, v); }
  public void setBigDecimal(String n, BigDecimal v) throws SQLException { setNamedParameter(n, v); }
  public void setString(String n, String v) throws SQLException { setNamedParameter(n, v); }
  public void setBytes(String n, byte[] v) throws SQLException { setNamedParameter(n, v); }
  public void setDate(String n, Date v) throws SQLException { setNamedParameter(n, v); }
  public void setTime(String n, Time v) throws SQLException { setNamedParameter(n, v); }
  public void setTimestamp(String n, Timestamp v) throws SQLException { setNamedParameter(n, v); }
  /**
   * The length a is dropped and the stream itself becomes the value.
   */
  public void setAsciiStream(String n, InputStream v, int a) throws SQLException { setNamedParameter(n, v); }
  public void setBinaryStream(String n, InputStream v, int a) throws SQLException { setNamedParameter(n, v); }
  /**
   * The target type a and scale b are ignored; the object is stored as given.
   */
  public void setObject(String n, Object v, int a, int b) throws SQLException { setNamedParameter(n, v); }
  public void setObject(String n, Object v, int a) throws SQLException { setNamedParameter(n, v); }
  public void setObject(String n, Object v) throws SQLException { setNamedParameter(n, v); }
  public void setCharacterStream(String n, Reader v, int a) throws SQLException { setNamedParameter(n, v); }
  /**
   * The Calendar is dropped, so no time zone adjustment is made here.
   */
  public void setDate(String n, Date v, Calendar a) throws SQLException { setNamedParameter(n, v); }
  public void setTime(String n, Time v, Calendar a) throws SQLException { setNamedParameter(n, v); }
  public void setTimestamp(String n, Timestamp v, Calendar a) throws SQLException { setNamedParameter(n, v); }
  /**
   * Like setNull(String, int): the type code and type name are both dropped.
   */
  public void setNull(String n, int v, String a) throws SQLException { setNamedParameter(n, null); }
  public void setRowId(String n, RowId v) throws SQLException { setNamedParameter(n, v); }
  public void setNString(String n, String v) throws SQLException { setNamedParameter(n, v); }
  /**
   * Readers and streams with a long length are stored as given; the length is not checked against
   * their content.
   */
  public void setNCharacterStream(String n, Reader v, long a) throws SQLException { setNamedParameter(n, v); }
  public void setNClob(String n, NClob v) throws SQLException { setNamedParameter(n, v); }
  public void setClob(String n, Reader v, long a) throws SQLException { setNamedParameter(n, v); }
  public void setBlob(String n, InputStream v, long a) throws SQLException { setNamedParameter(n, v); }
  public void setNClob(String n, Reader v, long a) throws SQLException { setNamedParameter(n, v); }
  /**
   * The SQLXML object is stored as given, not read into text.
   */
  public void setSQLXML(String n, SQLXML v) throws SQLException { setNamedParameter(n, v); }
  public void setBlob(String n, Blob v) throws SQLException { setNamedParameter(n, v); }
  public void setClob(String n, Clob v) throws SQLException { setNamedParameter(n, v); }
  public void setAsciiStream(String n, InputStream v, long a) throws SQLException { setNamedParameter(n, v); }
  public void setBinaryStream(String n, InputStream v, long a) throws SQLException { setNamedParameter(n, v); }
  public void setCharacterStream(String n, Reader v, long a) throws SQLException { setNamedParameter(n, v); }
  public void setAsciiStream(String n, InputStream v) throws SQLException { setNamedParameter(n, v); }
  public void setBinaryStream(String n, InputStream v) throws SQLException { setNamedParameter(n, v); }
  public void setCharacterStream(String n, Reader v) throws SQLException { setNamedParameter(n, v); }
  public void setNCharacterStream(String n, Reader v) throws SQLException { setNamedParameter(n, v); }
  public void setClob(String n, Reader v) throws SQLException { setNamedParameter(n, v); }
  public void setBlob(String n, InputStream v) throws SQLException { setNamedParameter(n, v); }
  public void setNClob(String n, Reader v) throws SQLException { setNamedParameter(n, v); }
}
