/*
 * Extends the data source to hand out pooled connections, each wrapping a new physical connection
 * from the inherited getConnection.
 */
package cdata.jdbc.exactonline;

import LanbeTra.ConnectionHelper;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class ExactOnlineConnectionPoolDataSource extends ExactOnlineDataSource implements ConnectionPoolDataSource {
  public ExactOnlineConnectionPoolDataSource() {}
  
  public ExactOnlineConnectionPoolDataSource(String connectionUrl) {
    super(connectionUrl);
  }
  
  @Override
  public PooledConnection getPooledConnection() throws SQLException {
    // Null credentials leave user and password out of the connection properties.
    return getPooledConnection(null, null);
  }
  
  @Override
  public PooledConnection getPooledConnection(String username, String password) throws SQLException {
    Connection physicalConnection = getConnection(username, password);
    // A null physical connection becomes an SQLException instead of being wrapped.
    if (physicalConnection == null)
      throw ConnectionHelper.createException("Invalid physical connection."); 
    return new ExactOnlinePooledConnection(physicalConnection);
  }
}
