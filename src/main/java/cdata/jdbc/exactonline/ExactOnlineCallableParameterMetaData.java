/*
 * Supplies JDBC parameter metadata for a callable statement by passing the statement to the shared
 * base class, adding no behavior of its own.
 */
package cdata.jdbc.exactonline;

import LanbeTra.ParameterMetaDataBase;
import LanbeTra.StatementBase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class ExactOnlineCallableParameterMetaData extends ParameterMetaDataBase implements ParameterMetaData {
  public ExactOnlineCallableParameterMetaData(StatementBase stmt) throws SQLException {
    super(stmt);
  }
}
