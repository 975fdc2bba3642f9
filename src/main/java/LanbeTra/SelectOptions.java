package LanbeTra;

import java.util.Vector;

/**
 * The properties to read from an entity type: all of them when no name was added.
 */
public class SelectOptions {
    private final Vector<String> names = new Vector<String>();

    public SelectOptions() {
    }

    public void add(String name) {
        names.add(name);
    }

    public boolean includes(String name) {
        if (names.isEmpty()) {
            return true;
        }
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
