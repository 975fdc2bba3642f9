package LanbeTra;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Names the JDBC driver of a target database and opens connections through it. A subclass gives
 * the driver class name and a factory for fresh instances of itself.
 */
abstract class BaseDriver {
    public BaseDriver() {
    }

    /** The target JDBC driver's class name. */
    public abstract String getDriverClassName();

    /** A new instance of the same kind. */
    public abstract BaseDriver createInstance();

    /** Loads and instantiates the target JDBC driver class. */
    public Driver loadDriver() throws SQLException {
        try {
            Class<?> c = Class.forName(getDriverClassName());
            return (Driver) c.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new SQLException("The JDBC driver class " + getDriverClassName() + " is not on the classpath.", "08001", e);
        } catch (Exception e) {
            throw new SQLException("Cannot load the JDBC driver class " + getDriverClassName() + ": " + e, "08001", e);
        }
    }

    /** Opens a connection to url through the target driver. */
    public Connection connect(String url, Properties info) throws SQLException {
        Driver d = loadDriver();
        Connection c = d.connect(url, info == null ? new Properties() : info);
        if (c == null)
            throw new SQLException("The driver " + getDriverClassName() + " does not accept the URL " + url, "08001");
        return c;
    }
}
