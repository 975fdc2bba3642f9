package LanbeTra;

import java.util.Hashtable;

/**
 * Null-safe Hashtable access: a null key reads as absent, a null value removes the key.
 */
final class MapUtil {
    private MapUtil() {
    }

    public static void put(Hashtable map, Object key, Object value) {
        if (map == null || key == null)
            return;
        // Hashtable throws on null keys and values, so a null value removes the key instead.
        if (value == null)
            map.remove(key);
        else
            map.put(key, value);
    }

    public static Object get(Hashtable map, Object key) {
        if (map == null || key == null)
            return null;
        return map.get(key);
    }
}
