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
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The driver's CallableStatement: "{call proc(?, ...)}" or "EXEC proc @p = v, ...". Parameters
 * are set by index or by name; registerOutParameter keeps the SQL type of an output parameter;
 * after the call the output values are kept by index and by name (setOutValue) and read with the
 * getters.
 */
public class CallableStatementBase extends StatementBase implements CallableStatement {
  private final Map<Object, Integer> outTypes = new HashMap<Object, Integer>();
  private final Map<Object, Object> outValues = new HashMap<Object, Object>();
  private boolean lastWasNull;

  public CallableStatementBase(String sql, DriverConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    super(sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  private static Object outKey(int index) {
    return Integer.valueOf(index);
  }

  private static Object outKey(String name) {
    return normalizeName(name);
  }

  @Override
  public ParameterMetaData getParameterMetaData() throws SQLException {
    checkOpen();
    DriverConnection conn = getDriverConnection();
    return conn == null ? new ParameterMetaDataBase(this) : conn.createParameterMetaData(this);
  }

  // ---- output parameters

  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    checkOpen();
    outTypes.put(outKey(parameterIndex), Integer.valueOf(sqlType));
  }

  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    registerOutParameter(parameterIndex, sqlType);
  }

  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
    registerOutParameter(parameterIndex, sqlType);
  }

  public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
    checkOpen();
    outTypes.put(outKey(parameterName), Integer.valueOf(sqlType));
  }

  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
    registerOutParameter(parameterName, sqlType);
  }

  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
    registerOutParameter(parameterName, sqlType);
  }

  /** The SQL type registered for an output parameter, or null. */
  public Integer getOutType(int parameterIndex) {
    return outTypes.get(outKey(parameterIndex));
  }

  public Integer getOutType(String parameterName) {
    return outTypes.get(outKey(parameterName));
  }

  /** Keeps the value of an output parameter after the call, under its index and its name. */
  protected void setOutValue(int parameterIndex, String parameterName, Object value) {
    if (parameterIndex > 0) outValues.put(outKey(parameterIndex), value);
    if (parameterName != null) outValues.put(outKey(parameterName), value);
  }

  protected void clearOutValues() {
    outValues.clear();
  }

  protected Object getOutValue(int parameterIndex) throws SQLException {
    checkOpen();
    Object v = outValues.get(outKey(parameterIndex));
    lastWasNull = v == null;
    return v;
  }

  protected Object getOutValue(String parameterName) throws SQLException {
    checkOpen();
    Object v = outValues.get(outKey(parameterName));
    lastWasNull = v == null;
    return v;
  }

  public boolean wasNull() throws SQLException {
    checkOpen();
    return lastWasNull;
  }

  public Array getArray(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getArray)");
  }

  public Array getArray(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getArray)");
  }

  public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getBigDecimal)");
  }

  public java.math.BigDecimal getBigDecimal(int parameterIndex, int p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getBigDecimal)");
  }

  public java.math.BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getBigDecimal)");
  }

  public Blob getBlob(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getBlob)");
  }

  public Blob getBlob(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getBlob)");
  }

  public boolean getBoolean(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getBoolean)");
  }

  public boolean getBoolean(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getBoolean)");
  }

  public byte getByte(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getByte)");
  }

  public byte getByte(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getByte)");
  }

  public byte[] getBytes(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getBytes)");
  }

  public byte[] getBytes(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getBytes)");
  }

  public Reader getCharacterStream(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getCharacterStream)");
  }

  public Reader getCharacterStream(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getCharacterStream)");
  }

  public Clob getClob(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getClob)");
  }

  public Clob getClob(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getClob)");
  }

  public Date getDate(String parameterName, Calendar p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getDate)");
  }

  public Date getDate(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getDate)");
  }

  public Date getDate(int parameterIndex, Calendar p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getDate)");
  }

  public Date getDate(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getDate)");
  }

  public double getDouble(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getDouble)");
  }

  public double getDouble(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getDouble)");
  }

  public float getFloat(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getFloat)");
  }

  public float getFloat(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getFloat)");
  }

  public int getInt(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getInt)");
  }

  public int getInt(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getInt)");
  }

  public long getLong(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getLong)");
  }

  public long getLong(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getLong)");
  }

  public Reader getNCharacterStream(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getNCharacterStream)");
  }

  public Reader getNCharacterStream(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getNCharacterStream)");
  }

  public NClob getNClob(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getNClob)");
  }

  public NClob getNClob(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getNClob)");
  }

  public String getNString(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getNString)");
  }

  public String getNString(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getNString)");
  }

  public <T> T getObject(String parameterName, Class<T> p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getObject)");
  }

  public Object getObject(String parameterName, Map<String, Class<?>> p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getObject)");
  }

  public Object getObject(String parameterName) throws SQLException {
    return getOutValue(parameterName);
  }

  public <T> T getObject(int parameterIndex, Class<T> p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getObject)");
  }

  public Object getObject(int parameterIndex, Map<String, Class<?>> p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getObject)");
  }

  public Object getObject(int parameterIndex) throws SQLException {
    return getOutValue(parameterIndex);
  }

  public Ref getRef(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getRef)");
  }

  public Ref getRef(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getRef)");
  }

  public RowId getRowId(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getRowId)");
  }

  public RowId getRowId(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getRowId)");
  }

  public SQLXML getSQLXML(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getSQLXML)");
  }

  public SQLXML getSQLXML(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getSQLXML)");
  }

  public short getShort(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getShort)");
  }

  public short getShort(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getShort)");
  }

  public String getString(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getString)");
  }

  public String getString(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getString)");
  }

  public Time getTime(String parameterName, Calendar p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTime)");
  }

  public Time getTime(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTime)");
  }

  public Time getTime(int parameterIndex, Calendar p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTime)");
  }

  public Time getTime(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTime)");
  }

  public Timestamp getTimestamp(String parameterName, Calendar p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTimestamp)");
  }

  public Timestamp getTimestamp(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTimestamp)");
  }

  public Timestamp getTimestamp(int parameterIndex, Calendar p2) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTimestamp)");
  }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getTimestamp)");
  }

  public URL getURL(String parameterName) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getURL)");
  }

  public URL getURL(int parameterIndex) throws SQLException {
    throw new UnsupportedOperationException("gap: JDBC layer (getURL)");
  }

  public void setAsciiStream(String parameterName, InputStream p2, int p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setAsciiStream(String parameterName, InputStream p2, long p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setAsciiStream(String parameterName, InputStream p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setBigDecimal(String parameterName, java.math.BigDecimal p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setBinaryStream(String parameterName, InputStream p2, int p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setBinaryStream(String parameterName, InputStream p2, long p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setBinaryStream(String parameterName, InputStream p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setBlob(String parameterName, InputStream p2, long p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setBlob(String parameterName, InputStream p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setBlob(String parameterName, Blob p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setBoolean(String parameterName, boolean p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setByte(String parameterName, byte p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setBytes(String parameterName, byte[] p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setCharacterStream(String parameterName, Reader p2, int p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setCharacterStream(String parameterName, Reader p2, long p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setCharacterStream(String parameterName, Reader p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setClob(String parameterName, Reader p2, long p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setClob(String parameterName, Reader p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setClob(String parameterName, Clob p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setDate(String parameterName, Date p2, Calendar p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setDate(String parameterName, Date p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setDouble(String parameterName, double p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setFloat(String parameterName, float p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setInt(String parameterName, int p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setLong(String parameterName, long p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setNCharacterStream(String parameterName, Reader p2, long p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setNCharacterStream(String parameterName, Reader p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setNClob(String parameterName, Reader p2, long p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setNClob(String parameterName, Reader p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setNClob(String parameterName, NClob p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setNString(String parameterName, String p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setNull(String parameterName, int p2, String p3) throws SQLException {
    setNamedParameter(parameterName, null);
  }

  public void setNull(String parameterName, int p2) throws SQLException {
    setNamedParameter(parameterName, null);
  }

  public void setObject(String parameterName, Object p2, int p3, int p4) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setObject(String parameterName, Object p2, int p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setObject(String parameterName, Object p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setRowId(String parameterName, RowId p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setSQLXML(String parameterName, SQLXML p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setShort(String parameterName, short p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setString(String parameterName, String p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setTime(String parameterName, Time p2, Calendar p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setTime(String parameterName, Time p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setTimestamp(String parameterName, Timestamp p2, Calendar p3) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setTimestamp(String parameterName, Timestamp p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

  public void setURL(String parameterName, URL p2) throws SQLException {
    setNamedParameter(parameterName, p2);
  }

}
