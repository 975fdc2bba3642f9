package LanbeTra;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Static helpers of the JDBC layer: options strings, SQLExceptions, reaching the driver
 * connection behind a java.sql.Connection.
 */
public final class ConnectionHelper {
  private ConnectionHelper() {}

  /** The options string trimmed, without empty leading or trailing ";" entries; null gives "". */
  public static String normalizeOptions(String options) {
    if (options == null) return "";
    // Only the ends are trimmed: " ;a=1; ;b=2; " gives "a=1; ;b=2", and the inner empty entry
    // stays.
    String s = options.trim();
    while (s.startsWith(";")) s = s.substring(1).trim();
    while (s.endsWith(";")) s = s.substring(0, s.length() - 1).trim();
    return s;
  }

  /**
   * The DriverConnection behind conn: a ConnectionBase's impl, or what conn unwraps to; null when
   * conn is null or has none.
   */
  public static Object unwrap(Connection conn) throws SQLException {
    if (conn == null) return null;
    if (conn instanceof ConnectionBase) return ((ConnectionBase)conn).getImpl();
    // Reaches a ConnectionBase behind a wrapping Connection; any other Connection gives null
    // rather than an exception.
    if (conn.isWrapperFor(ConnectionBase.class)) return conn.unwrap(ConnectionBase.class).getImpl();
    return null;
  }

  /**
   * Same result as unwrap; both names lead to one path.
   */
  public static Object getInternalConnection(Connection conn) throws SQLException {
    return unwrap(conn);
  }

  /** e itself when it is an SQLException, else an SQLException with e's message and e as cause. */
  public static SQLException toSQLException(Exception e) {
    if (e instanceof SQLException) return (SQLException)e;
    // e is kept as the cause, so its stack trace is not lost.
    return new SQLException(ExceptionUtil.getMessage(e), e);
  }

  public static SQLException createException(String message) {
    return new SQLException(message);
  }
}
