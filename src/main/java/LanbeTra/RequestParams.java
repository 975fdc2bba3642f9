package LanbeTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A case-insensitive bag of string values: the parameters of one request, the settings of an op,
 * or one record of a response. Names keep the spelling they were first set with. A bag may fall
 * back to the connection settings for names it does not hold itself; a name removed here hides
 * the connection's value too.
 */
public class RequestParams {
    private final Hashtable<String, String> values = new Hashtable<String, String>();
    private final Vector<String> names = new Vector<String>();
    private final Hashtable<String, String> removed = new Hashtable<String, String>();
    private ExactConnectionSettings fallback;

    public RequestParams() {
    }

    public RequestParams(ExactConnectionSettings fallback) {
        this.fallback = fallback;
    }

    private static String key(String name) {
        // A null name maps to the empty key.
        return name == null ? "" : name.toLowerCase();
    }

    /** The value, or null when the name is not set here (nor in the fallback). */
    public String get(String name) {
        String k = key(name);
        String v = values.get(k);
        // The fallback is asked only for names neither set nor removed here, and with the spelling
        // given.
        if (v == null && fallback != null && !removed.containsKey(k)) {
            v = fallback.getProperty(name);
        }
        return v;
    }

    public String getParam(String name) {
        return get(name);
    }

    public String getString(String name) {
        return get(name);
    }

    public String lookup(String name) {
        return get(name);
    }

    /** Sets a value; a null value removes the name. */
    public void set(String name, String value) {
        String k = key(name);
        if (value == null) {
            remove(name);
            return;
        }
        if (!values.containsKey(k)) {
            // Only a new name is recorded, so a later set with other case keeps the first
            // spelling.
            names.add(name);
        }
        values.put(k, value);
        // Setting a value undoes an earlier remove.
        removed.remove(k);
    }

    public void put(String name, String value) {
        set(name, value);
    }

    public void setParam(String name, String value) {
        set(name, value);
    }

    /** Sets name to current when current is not empty, else to dflt. */
    public void setDefault(String name, String dflt, String current) {
        set(name, current == null || current.length() == 0 ? dflt : current);
    }

    public void remove(String name) {
        String k = key(name);
        if (values.remove(k) != null) {
            for (int i = 0; i < names.size(); i++) {
                if (key(names.get(i)).equals(k)) {
                    names.remove(i);
                    break;
                }
            }
        }
        // Marked even when not held here, so the fallback's value stays hidden.
        removed.put(k, "");
    }

    /** True when the name was removed here (set to null). */
    public boolean isRemoved(String name) {
        return removed.containsKey(key(name));
    }

    /** True when the name is set here (the fallback is not consulted). */
    public boolean containsKey(String name) {
        return values.containsKey(key(name));
    }

    /** The names set here, in the order they were first set. */
    public Enumeration<String> keys() {
        // A snapshot, so callers may set or remove names while enumerating.
        return new Vector<String>(names).elements();
    }

    /**
     * Counts only values held here, not the fallback's.
     */
    public int size() {
        return values.size();
    }

    public void clear() {
        values.clear();
        names.clear();
        removed.clear();
    }

    /** Copies every value of src; with overwrite false, names already set here are kept. */
    public void putAll(RequestParams src, boolean overwrite) {
        if (src == null) {
            return;
        }
        for (Enumeration<String> e = src.keys(); e.hasMoreElements(); ) {
            String name = e.nextElement();
            // containsKey ignores the fallback, so a value only the fallback holds never blocks a
            // copy.
            if (overwrite || !containsKey(name)) {
                set(name, src.get(name));
            }
        }
        // An existing fallback is kept; src's is taken only when none is set.
        if (fallback == null) {
            fallback = src.fallback;
        }
    }

    public RequestParams copy() {
        RequestParams p = new RequestParams(fallback);
        p.putAll(this, true);
        // Remove marks are carried over so the copy still hides the same fallback values.
        for (Enumeration<String> e = removed.keys(); e.hasMoreElements(); ) {
            String k = e.nextElement();
            if (!p.containsKey(k)) {
                p.removed.put(k, "");
            }
        }
        return p;
    }

    public Hashtable<String, String> toHashtable() {
        Hashtable<String, String> h = new Hashtable<String, String>();
        for (String name : names) {
            h.put(name, values.get(key(name)));
        }
        return h;
    }

    @Override
    public String toString() {
        return toHashtable().toString();
    }
}
