/*
 * Keeps its own copy of key column names and tests membership ignoring case.
 */
package LanbeTra;

import java.util.Vector;

/**
 * The key columns of an entity type.
 */
public class ColumnCriteria {
    private final Vector<String> keys = new Vector<String>();

    public ColumnCriteria(Vector<String> keys) {
        // A null list leaves no keys, so contains always returns false.
        if (keys != null) {
            this.keys.addAll(keys);
        }
    }

    public boolean contains(String name) {
        for (String k : keys) {
            if (k.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
