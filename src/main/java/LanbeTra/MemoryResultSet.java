/*
 * Presents rows held in memory as a java.sql.ResultSet by means of a dynamic proxy. create wraps
 * the columns and rows in this handler. read first drains a ResultReader into a row list. of
 * recovers the handler from a proxy made by create. Every ResultSet call reaches invoke, which
 * dispatches on the method name, keeps the cursor and the closed and wasNull flags, and sends each
 * column getter to convert to shape the stored value into the type asked for.
 */
package LanbeTra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;
import javax.xml.datatype.DatatypeFactory;

/**
 * A forward-only, read-only java.sql.ResultSet over rows held in memory (a proxy whose calls this
 * handler answers): getters by index and by label convert the value to the type asked for (see
 * convert), wasNull, findColumn (labels compare without case), getMetaData. Other calls throw
 * SQLFeatureNotSupportedException.
 */
public class MemoryResultSet implements InvocationHandler {
  final ColumnDescriptor[] columns;
  final List<Object[]> rows;
  private final Statement statement;
  /**
   * -1 before the first row and rows.size() after the last. Column getters need a value from 0 to
   * rows.size() - 1.
   */
  private int row = -1;
  private boolean closed, wasNull;

  private MemoryResultSet(ColumnDescriptor[] columns, List<Object[]> rows, Statement statement) {
    this.columns = columns;
    this.rows = rows;
    this.statement = statement;
  }

  public static ResultSet create(ColumnDescriptor[] columns, List<Object[]> rows, Statement statement) {
    return (ResultSet)Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class[] { ResultSet.class }, new MemoryResultSet(columns, rows, statement));
  }

  /** The rows of reader (at most maxRows when it is above 0), read now; the reader is closed. */
  public static ResultSet read(ResultReader reader, int maxRows, Statement statement) throws SQLException {
    Vector<Object[]> rows = new Vector<Object[]>();
    try {
      ColumnDescriptor[] cols = reader.getColumns();
      // maxRows of 0 or less means no limit. The size test runs before reader.next, so with
      // maxRows 2 the reader is not advanced a third time.
      while ((maxRows <= 0 || rows.size() < maxRows) && reader.next()) {
        Object[] r = new Object[cols.length];
        for (int i = 0; i < cols.length; i++) r[i] = reader.getValue(i, cols[i].getDataType());
        rows.add(r);
      }
      return create(cols, rows, statement);
    } finally {
      // The reader is closed even when reading a row fails.
      reader.close();
    }
  }

  static MemoryResultSet of(ResultSet rs) {
    return (MemoryResultSet)Proxy.getInvocationHandler(rs);
  }

  int findColumn(String label) throws SQLException {
    // Returns the 1-based index of the first column whose name matches without case, as JDBC
    // numbers columns.
    for (int i = 0; i < columns.length; i++) if (columns[i].getName().equalsIgnoreCase(label)) return i + 1;
    throw new SQLException("There is no column " + label + ".", "42S22");
  }

  public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
    String n = m.getName();
    int argc = a == null ? 0 : a.length;
    // These calls are answered even after close. Every call below this point throws once the set
    // is closed.
    if (n.equals("close")) return closed = true;
    if (n.equals("isClosed")) return closed;
    if (n.equals("hashCode")) return System.identityHashCode(proxy);
    if (n.equals("equals")) return proxy == a[0];
    if (n.equals("toString")) return "MemoryResultSet(" + rows.size() + " rows)";
    if (n.equals("isWrapperFor")) return ((Class<?>)a[0]).isInstance(proxy);
    if (n.equals("unwrap") && ((Class<?>)a[0]).isInstance(proxy)) return proxy;
    if (closed) throw new SQLException("The result set is closed.");
    // Past the end, the assignment pins row at rows.size(), and the comparison is then false.
    // Example with 2 rows: next returns true, true, then false on every later call, with row
    // staying at 2.
    if (n.equals("next")) return ++row < rows.size() || (row = rows.size()) < 0;
    if (n.equals("wasNull")) return wasNull;
    if (n.equals("findColumn")) return findColumn((String)a[0]);
    if (n.equals("getMetaData")) return new MemoryResultSetMetaData(columns);
    if (n.equals("getStatement")) return statement;
    if (n.equals("getRow")) return row >= 0 && row < rows.size() ? row + 1 : 0;
    // For an empty result these position tests are all false.
    if (n.equals("isBeforeFirst")) return row < 0 && !rows.isEmpty();
    if (n.equals("isAfterLast")) return row >= rows.size() && !rows.isEmpty();
    if (n.equals("isFirst")) return row == 0 && !rows.isEmpty();
    if (n.equals("isLast")) return row == rows.size() - 1 && !rows.isEmpty();
    if (n.equals("getType")) return ResultSet.TYPE_FORWARD_ONLY;
    if (n.equals("getConcurrency")) return ResultSet.CONCUR_READ_ONLY;
    if (n.equals("getHoldability")) return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    if (n.equals("getFetchDirection")) return ResultSet.FETCH_FORWARD;
    if (n.equals("getFetchSize")) return 0;
    // Accepted and ignored. getWarnings returns null, meaning no warnings.
    if (n.equals("setFetchSize") || n.equals("setFetchDirection") || n.equals("clearWarnings") || n.equals("getWarnings")) return null;
    // Any remaining method named get… whose first argument is an Integer index or a String label
    // is treated as a column getter. For example, getInt("ID") resolves its index through
    // findColumn.
    if (n.startsWith("get") && argc > 0 && (a[0] instanceof Integer || a[0] instanceof String)) {
      int i = a[0] instanceof String ? findColumn((String)a[0]) : (Integer)a[0];
      if (row < 0 || row >= rows.size()) throw new SQLException("The result set has no current row.");
      if (i < 1 || i > columns.length) throw new SQLException("Column index " + i + " is out of range.");
      Object v = rows.get(row)[i - 1];
      wasNull = v == null;
      // The target is the getter's return type, so getInt asks for int. getObject(i, type) uses
      // the class it is given. Other getObject forms use Object, which returns the value as
      // stored.
      Class<?> c = !n.equals("getObject") ? m.getReturnType() : argc == 2 && a[1] instanceof Class ? (Class<?>)a[1] : Object.class;
      return n.endsWith("AsciiStream") || n.endsWith("UnicodeStream") ? convert(v, InputStream.class) : convert(v, c);
    }
    throw new SQLFeatureNotSupportedException(n + " is not supported.");
  }

  /**
   * v as an instance of c: text, Boolean, the Number types, java.sql dates and times (from a
   * Date, milliseconds or text in JDBC or ISO 8601 form), byte[], Reader, InputStream, URL. Null
   * stays null, or zero / false for a primitive c.
   */
  public static Object convert(Object v, Class<?> c) throws SQLException {
    // Primitive targets map to their wrapper classes, and a NULL becomes Integer 0 first. getInt
    // on NULL therefore gives 0, and getBoolean gives false through the Number test, since 0 != 0
    // is false.
    if (c.isPrimitive()) {
      if (c == void.class) return null;
      c = c == boolean.class ? Boolean.class : c == int.class ? Integer.class : c == long.class ? Long.class : c == double.class ? Double.class
          : c == float.class ? Float.class : c == short.class ? Short.class : Byte.class;
      if (v == null) v = 0;
    }
    // A value that is already of the target class is returned unchanged.
    if (v == null || c.isInstance(v)) return v;
    try {
      // byte[] is decoded as UTF-8, so the text-based conversions below also work on binary
      // values.
      String s = v instanceof byte[] ? new String((byte[])v, "UTF-8") : v.toString();
      if (c == String.class) return s;
      if (c == Boolean.class) return v instanceof Number ? ((Number)v).doubleValue() != 0 : ConfigUtil.toBoolean(s, false);
      if (Number.class.isAssignableFrom(c)) {
        // true gives 1 and a Date gives epoch milliseconds. Anything else is parsed from trimmed
        // text, so " 42 " becomes 42. intValue and the other narrowing calls drop any fraction, so
        // "3.7" read as int gives 3.
        BigDecimal d = v instanceof Boolean ? ((Boolean)v ? BigDecimal.ONE : BigDecimal.ZERO)
            : v instanceof java.util.Date ? BigDecimal.valueOf(((java.util.Date)v).getTime()) : new BigDecimal(s.trim());
        return c == Integer.class ? d.intValue() : c == Long.class ? d.longValue() : c == Double.class ? d.doubleValue() : c == Float.class ? d.floatValue()
            : c == Short.class ? d.shortValue() : c == Byte.class ? d.byteValue() : (Object)d;
      }
      if (java.util.Date.class.isAssignableFrom(c)) {
        // A number is taken as epoch milliseconds. Text goes through time.
        long t = v instanceof java.util.Date ? ((java.util.Date)v).getTime() : v instanceof Number ? ((Number)v).longValue() : time(s.trim());
        return c == java.sql.Date.class ? new java.sql.Date(t) : c == java.sql.Time.class ? new java.sql.Time(t) : c == Timestamp.class ? new Timestamp(t) : new java.util.Date(t);
      }
      if (c == byte[].class) return s.getBytes("UTF-8");
      if (c == Reader.class) return new StringReader(s);
      if (c == InputStream.class) return new ByteArrayInputStream(v instanceof byte[] ? (byte[])v : s.getBytes("UTF-8"));
      if (c == URL.class) return new URL(s);
    } catch (Exception e) {
      // A value that does not parse or convert reports SQLState 22018.
      throw new SQLException("The value '" + v + "' can't be read as " + c.getSimpleName() + ".", "22018", e);
    }
    // Reached only for target classes that none of the branches above handle.
    throw new SQLFeatureNotSupportedException("Values can't be read as " + c.getSimpleName() + ".");
  }

  /**
   * Text is tried first in the JDBC timestamp escape form through Timestamp.valueOf. Anything that
   * form rejects, a date alone for example, is parsed as ISO 8601 lexical text through
   * XMLGregorianCalendar.
   */
  private static long time(String s) throws Exception {
    try {
      return Timestamp.valueOf(s).getTime();
    } catch (IllegalArgumentException e) {
      return DatatypeFactory.newInstance().newXMLGregorianCalendar(s).toGregorianCalendar().getTimeInMillis();
    }
  }
}
