package LanbeTra;

/**
 * The JDBC driver a provider connects through.
 */
public class DriverSettings {
}
