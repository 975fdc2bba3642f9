/*
 * Supplies the Exact Online JDBC implementations for the shared DriverConnection. Each factory
 * method overridden here builds the matching cdata.jdbc.exactonline class and hands it this
 * connection, or the statement it belongs to, so those objects work against this connection.
 */
package LanbeTra;

import cdata.jdbc.exactonline.ExactOnlineCallableParameterMetaData;
import cdata.jdbc.exactonline.ExactOnlineCallableStatement;
import cdata.jdbc.exactonline.ExactOnlineDatabaseMetaData;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * The Exact Online driver connection: makes the cdata.jdbc.exactonline JDBC classes.
 */
public class ExactOnlineDriverConnection extends DriverConnection {
  public ExactOnlineDriverConnection(ExactConnectionSettings settings) {
    // The settings go straight to DriverConnection; this class adds no fields of its own.
    super(settings);
  }

  @Override
  public DatabaseMetaData createMetaData() throws SQLException {
    return new ExactOnlineDatabaseMetaData(this);
  }

  @Override
  public CallableStatement createCallableStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    // The result-set type, concurrency and holdability are passed through unchanged, along with
    // this connection.
    return new ExactOnlineCallableStatement(sql, this, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  @Override
  public ParameterMetaData createParameterMetaData(StatementBase statement) throws SQLException {
    return new ExactOnlineCallableParameterMetaData(statement);
  }
}
