package LanbeTra;

/**
 * The product and driver behind a data connection.
 */
public class ServerInfo {
    public ServerInfo(String productName, String productVersion, String driverName, String driverVersion) {
    }
}
