package LanbeTra;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ordered set of named string values (config entries, HTTP headers). Names keep their case;
 * lookups can ignore it.
 */
class ParamSet {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    /**
     * The value under name, or null. With ignoreCase an exact match is tried first, then any name that
     * equals it ignoring case.
     */
    public String getValue(String name, boolean ignoreCase) {
        if (name == null)
            return null;
        String v = values.get(name);
        if (v != null || !ignoreCase)
            return v;
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name))
                return e.getValue();
        }
        return null;
    }

    /** The value under name, ignoring case; null when absent. */
    public String getString(String name) {
        return getValue(name, true);
    }

    /** Sets name to value, replacing an entry whose name equals it ignoring case. A null value removes it. */
    public void put(String name, String value) {
        if (name == null)
            return;
        String existing = null;
        for (Iterator<String> it = values.keySet().iterator(); it.hasNext();) {
            String k = it.next();
            if (k.equalsIgnoreCase(name)) {
                existing = k;
                break;
            }
        }
        if (existing != null && !existing.equals(name))
            values.remove(existing);
        if (value == null)
            values.remove(name);
        else
            values.put(name, value);
    }
}
