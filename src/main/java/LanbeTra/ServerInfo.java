/*
 * Four strings describing a data connection's product and driver, set once by the constructor and
 * never changed; each getter returns its field as given.
 */
package LanbeTra;

/**
 * The product and driver behind a data connection.
 */
public class ServerInfo {
    private final String productName;
    private final String productVersion;
    private final String driverName;
    private final String driverVersion;

    /**
     * No argument is checked, so any getter may return null.
     */
    public ServerInfo(String productName, String productVersion, String driverName, String driverVersion) {
        this.productName = productName;
        this.productVersion = productVersion;
        this.driverName = driverName;
        this.driverVersion = driverVersion;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverVersion() {
        return driverVersion;
    }
}
