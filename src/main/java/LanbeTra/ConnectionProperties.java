package LanbeTra;

import java.util.Hashtable;

/**
 * The connection's properties as the SQL engine sees them: string values under names compared without case. It also
 * serves as the session's conversion settings.
 */
public class ConnectionProperties {
    /**
     * Names are stored lower-cased, so "Timeout" and "timeout" are one entry. Values are never
     * null.
     */
    private final Hashtable<String, String> values = new Hashtable<String, String>();

    /** The value under the name, or null. */
    public String get(String name) {
        return values.get(name.toLowerCase());
    }

    /** Sets the value under the name; a null value removes it. */
    public void set(String name, String value) {
        // A null value removes the entry because a Hashtable cannot hold null. A null name throws.
        if (value == null) {
            values.remove(name.toLowerCase());
        } else {
            values.put(name.toLowerCase(), value);
        }
    }
}
