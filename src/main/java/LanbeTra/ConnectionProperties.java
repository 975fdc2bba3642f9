package LanbeTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * The connection's properties as the SQL engine sees them: a bag of string values whose keys compare without case.
 * It also serves as the session's conversion settings.
 */
public class ConnectionProperties {
    private final Hashtable<String, String> values = new Hashtable<String, String>();
    private final Hashtable<String, String> names = new Hashtable<String, String>();

    public ConnectionProperties() {
    }

    public ConnectionProperties(Map<?, ?> source) {
        if (source != null) {
            for (Map.Entry<?, ?> e : source.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    set(e.getKey().toString(), e.getValue().toString());
                }
            }
        }
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase();
    }

    /**
     * The value under the name, or null.
     */
    public String get(String name) {
        return values.get(key(name));
    }

    public String get(String name, String defaultValue) {
        String value = get(name);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = get(name);
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        value = value.trim();
        if (value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes")) {
            return true;
        }
        if (value.equalsIgnoreCase("false") || value.equals("0") || value.equalsIgnoreCase("no")) {
            return false;
        }
        return defaultValue;
    }

    public int getInt(String name, int defaultValue) {
        String value = get(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Sets the value under the name; a null value removes it.
     */
    public void set(String name, String value) {
        if (value == null) {
            remove(name);
            return;
        }
        values.put(key(name), value);
        names.put(key(name), name);
    }

    public void remove(String name) {
        values.remove(key(name));
        names.remove(key(name));
    }

    public boolean containsKey(String name) {
        return values.containsKey(key(name));
    }

    /**
     * The names as they were first set.
     */
    public Vector<String> getNames() {
        Vector<String> result = new Vector<String>();
        Enumeration<String> e = names.elements();
        while (e.hasMoreElements()) {
            result.add(e.nextElement());
        }
        return result;
    }

    public int size() {
        return values.size();
    }
}
