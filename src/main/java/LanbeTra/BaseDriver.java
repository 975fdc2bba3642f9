package LanbeTra;

/**
 * Names the JDBC driver of a target database. A subclass gives the driver class name and a factory
 * for fresh instances of itself.
 */
abstract class BaseDriver {
    /**
     * Holds no state; a subclass supplies the driver class name and fresh instances of itself.
     */
    public BaseDriver() {
    }

    /** The target JDBC driver's class name. */
    public abstract String getDriverClassName();

    /** A new instance of the same kind. */
    public abstract BaseDriver createInstance();
}
