/*
 * Holds the values bound to a statement. Positional values sit in two parallel vectors that grow
 * on demand, and named values sit in two hashtables keyed by the name without "@", in lower case.
 * A private NULL sentinel stores a bound SQL NULL, so a bound NULL can be told apart from a slot
 * that was never set, and it is also a value a Hashtable can hold. The getters turn the sentinel
 * back into null.
 */
package LanbeTra;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The values bound to a statement's parameters: positional ones (?) by index from 1, as in JDBC, and named ones
 * (@name) by name, compared without case.
 */
public class QueryParameters {
    /**
     * Slot i of values and types is parameter i + 1. A padding slot holds null with type
     * Types.NULL.
     */
    private final Vector<Object> values = new Vector<Object>();
    private final Vector<Integer> types = new Vector<Integer>();
    private final Hashtable<String, Object> named = new Hashtable<String, Object>();
    private final Hashtable<String, Integer> namedTypes = new Hashtable<String, Integer>();

    /**
     * Compared by identity only; no caller ever sees it.
     */
    private static final Object NULL = new Object();

    public QueryParameters() {
    }

    /**
     * Binds the parameter at the index (from 1); a null value binds SQL NULL.
     */
    public void set(int index, Object value, int sqlType) {
        if (index < 1) {
            throw new IndexOutOfBoundsException("parameter index " + index);
        }
        // Pads the vectors up to the index. Setting index 3 on an empty object adds
        // null/Types.NULL slots for 1 and 2, then writes slot 3, so size() becomes 3.
        while (values.size() < index) {
            values.add(null);
            types.add(Integer.valueOf(Types.NULL));
        }
        values.set(index - 1, value == null ? NULL : value);
        types.set(index - 1, Integer.valueOf(sqlType));
    }

    public void set(String name, Object value, int sqlType) {
        // The value and the type are stored under the same normalized key, so set("@Id") and
        // getType("id") address the same entry.
        String key = key(name);
        named.put(key, value == null ? NULL : value);
        namedTypes.put(key, Integer.valueOf(sqlType));
    }

    private static String key(String name) {
        if (name == null) {
            return "";
        }
        // "@Id" and "id" both give "id", and a null name uses the key "".
        return (name.startsWith("@") ? name.substring(1) : name).toLowerCase();
    }

    /**
     * The number of positional parameters (the highest index set).
     */
    public int size() {
        // Counts padding slots too: when only index 3 has been set, size() is 3.
        return values.size();
    }

    public boolean isSet(int index) {
        // True for a bound SQL NULL (the slot holds the sentinel) and false for a padding slot or
        // an index out of range.
        return index >= 1 && index <= values.size() && values.get(index - 1) != null;
    }

    public Object getValue(int index) {
        if (index < 1 || index > values.size()) {
            return null;
        }
        Object value = values.get(index - 1);
        // An index out of range, a padding slot and a bound NULL all give null here; isSet tells
        // them apart.
        return value == NULL ? null : value;
    }

    public int getType(int index) {
        if (index < 1 || index > types.size()) {
            return Types.NULL;
        }
        return types.get(index - 1).intValue();
    }

    public Object getValue(String name) {
        Object value = named.get(key(name));
        return value == NULL ? null : value;
    }

    public int getType(String name) {
        // A name never bound gives Types.NULL.
        Integer type = namedTypes.get(key(name));
        return type == null ? Types.NULL : type.intValue();
    }
}
