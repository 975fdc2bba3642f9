/*
 * Supplies this driver's JDBC CallableStatement type. The procedure call text, owning connection,
 * result set type, concurrency and holdability all go unchanged to the base class.
 */
package cdata.jdbc.exactonline;

import LanbeTra.DriverConnection;
import LanbeTra.CallableStatementBase;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class ExactOnlineCallableStatement extends CallableStatementBase implements CallableStatement {
  public ExactOnlineCallableStatement(String procCall, DriverConnection conn, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    super(procCall, conn, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
