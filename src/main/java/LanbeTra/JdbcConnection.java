package LanbeTra;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * A live connection to a target database, reached through its own JDBC driver.
 */
public class JdbcConnection {
    private final Connection connection;

    public JdbcConnection(Connection connection) {
        this.connection = connection;
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        // A missing connection surfaces as SQLException, the error type callers already handle,
        // instead of NullPointerException.
        if (connection == null)
            throw new SQLException("No target connection.");
        return connection.getMetaData();
    }
}
