package LanbeTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A named bag of attributes, the unit that script operations read and write. Names are compared without case and
 * keep the order in which they were first set; an attribute may hold several values, and "name#N" addresses the
 * Nth (from 1).
 */
public class DataItem {
    private final String name;
    private final Vector<String> names = new Vector<String>();
    private final Hashtable<String, Vector<String>> values = new Hashtable<String, Vector<String>>();

    public DataItem() {
        this(null);
    }

    public DataItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Lookups use the lower-cased name. The names vector keeps the spelling of the first write.
     */
    private static String key(String attrName) {
        return attrName.toLowerCase();
    }

    /** Splits "name#N" into name and N (N is 0 when there is no valid index). */
    private static int indexOf(String attrName) {
        int hash = attrName.lastIndexOf('#');
        // No '#', a leading '#' or a trailing '#' gives 0. For example "x#2" gives 2, while "#2",
        // "x#" and "x#0" give 0.
        if (hash <= 0 || hash == attrName.length() - 1) {
            return 0;
        }
        try {
            int index = Integer.parseInt(attrName.substring(hash + 1));
            // Negative indexes count as no index.
            return index > 0 ? index : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Only the first write of a name records it in names. A later write in other case reuses the
     * same list and keeps the first spelling.
     */
    private Vector<String> entry(String attrName, boolean create) {
        Vector<String> list = values.get(key(attrName));
        if (list == null && create) {
            list = new Vector<String>();
            values.put(key(attrName), list);
            names.add(attrName);
        }
        return list;
    }

    /**
     * The values of an attribute, or null when it is absent. With all false, only the first value. A name "x#N"
     * gives the Nth value of x when x has no attribute of that literal name.
     */
    public Vector getValues(String attrName, boolean all) {
        if (attrName == null) {
            return null;
        }
        // The literal name is tried first, so an attribute actually named "x#2" wins over the 2nd
        // value of x.
        Vector<String> list = values.get(key(attrName));
        if (list == null) {
            int index = indexOf(attrName);
            if (index > 0) {
                Vector<String> base = values.get(key(attrName.substring(0, attrName.lastIndexOf('#'))));
                // An index past the last value gives null, the same as an absent attribute.
                if (base != null && index <= base.size()) {
                    Vector<String> one = new Vector<String>();
                    one.add(base.elementAt(index - 1));
                    return one;
                }
            }
            return null;
        }
        // A copy is returned, so changing it leaves the item unchanged. An attribute with no
        // values gives an empty vector, not null, so hasAttribute is still true.
        Vector<String> copy = new Vector<String>();
        if (all) {
            copy.addAll(list);
        } else if (!list.isEmpty()) {
            copy.add(list.elementAt(0));
        }
        return copy;
    }

    /** The first value of an attribute (or the Nth for "x#N"), or null when absent. */
    public String getAttribute(String attrName) {
        Vector v = getValues(attrName, false);
        return v == null || v.isEmpty() ? null : (String) v.elementAt(0);
    }

    public boolean hasAttribute(String attrName) {
        return getValues(attrName, false) != null;
    }

    /**
     * Sets an attribute to one value (null for NULL). "x#N" sets the Nth value of x (the values before it are kept,
     * and filled with "" when missing).
     */
    public void setAttribute(String attrName, String value) {
        int index = indexOf(attrName);
        if (index > 0) {
            // Only the base name x is recorded, never "x#N". For example setAttribute("x#3", "v")
            // on an absent x gives ["", "", "v"].
            Vector<String> list = entry(attrName.substring(0, attrName.lastIndexOf('#')), true);
            while (list.size() < index) {
                list.add("");
            }
            list.set(index - 1, value);
            return;
        }
        Vector<String> list = entry(attrName, true);
        // A plain name replaces every earlier value with this one.
        list.clear();
        list.add(value);
    }

    /** The attribute names, as first written, in order. */
    public Vector<String> getAttributeNames() {
        return new Vector<String>(names);
    }

    /** The names that match a pattern in which "*" stands for any text (case ignored), in order. */
    public Vector<String> findAttributeNames(String pattern) {
        Vector<String> found = new Vector<String>();
        for (String n : names) {
            if (matches(pattern, n)) {
                found.add(n);
            }
        }
        return found;
    }

    static boolean matches(String pattern, String text) {
        String p = pattern.toLowerCase();
        String t = text.toLowerCase();
        // The -1 limit keeps empty leading and trailing parts, so "a*" gives ["a", ""] and "*"
        // gives ["", ""], which matches anything.
        String[] parts = p.split("\\*", -1);
        if (parts.length == 1) {
            return p.equals(t);
        }
        if (!t.startsWith(parts[0])) {
            return false;
        }
        int pos = parts[0].length();
        // The middle parts are found left to right, each starting after the previous match.
        for (int i = 1; i < parts.length - 1; i++) {
            int at = t.indexOf(parts[i], pos);
            if (at < 0) {
                return false;
            }
            pos = at + parts[i].length();
        }
        String last = parts[parts.length - 1];
        // The last part must fit after pos, so it can't reuse matched text. For example "ab*b"
        // against "ab": pos 2, 2 - 1 < 2, so it does not match.
        return t.length() - last.length() >= pos && t.endsWith(last);
    }

    /** Copies every attribute (all values) of another item into this one. */
    public void copyFrom(DataItem other) {
        // Names present only in this item are kept. Names in both take all of other's values,
        // copied element by element into this item's own list.
        for (Enumeration<String> e = other.names.elements(); e.hasMoreElements();) {
            String n = e.nextElement();
            Vector<String> list = entry(n, true);
            list.clear();
            list.addAll(other.values.get(key(n)));
        }
    }

    public int size() {
        return names.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name == null ? "item" : name).append('{');
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(names.elementAt(i)).append('=').append(values.get(key(names.elementAt(i))));
        }
        return sb.append('}').toString();
    }
}
