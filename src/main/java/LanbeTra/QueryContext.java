package LanbeTra;

import java.util.Hashtable;

/**
 * What the engine needs from the connection to run a statement: named objects that the layers
 * below use (the driver connection, the script catalog, the function registry).
 */
public class QueryContext {
    private final Hashtable<String, Object> objects = new Hashtable<String, Object>();

    /**
     * properties is not kept; the context starts with no objects.
     */
    public QueryContext(ConnectionProperties properties) {
    }

    public Object getObject(String name) {
        // Names are lower-cased on both store and lookup, so "Connection" and "connection" are the
        // same object.
        return name == null ? null : objects.get(name.toLowerCase());
    }

    public void setObject(String name, Object value) {
        if (value == null) {
            // A null value removes the name. A null name throws here, while getObject returns null
            // for it.
            objects.remove(name.toLowerCase());
        } else {
            objects.put(name.toLowerCase(), value);
        }
    }
}
