package LanbeTra;

import java.util.Hashtable;

/**
 * What a dialect knows of the connection it serves: the target connection (may be null) and its
 * settings.
 */
class ConnectionContext {
    private final JdbcConnection connection;
    private final Hashtable properties;

    public ConnectionContext() {
        this(null, null);
    }

    public ConnectionContext(JdbcConnection connection, Hashtable properties) {
        this.connection = connection;
        this.properties = properties == null ? new Hashtable() : properties;
    }

    public JdbcConnection getConnection() {
        return connection;
    }

    /** The setting under name, ignoring case; null when absent. */
    public String getProperty(String name) {
        if (name == null)
            return null;
        Object v = properties.get(name);
        if (v == null) {
            for (Object k : properties.keySet()) {
                if (String.valueOf(k).equalsIgnoreCase(name)) {
                    v = properties.get(k);
                    break;
                }
            }
        }
        return v == null ? null : String.valueOf(v);
    }
}
