package LanbeTra;

import java.util.HashMap;

/**
 * The JDBC driver a provider connects through: class name, URL and connection properties.
 */
public class DriverSettings {
    public String driverClass;
    public String url;
    public HashMap<String, String> properties = new HashMap<String, String>();

    public DriverSettings() {
    }

    public DriverSettings(String driverClass, String url) {
        this.driverClass = driverClass;
        this.url = url;
    }
}
