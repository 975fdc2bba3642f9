package LanbeTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The CSV driver's options taken from a connection's property table: every key that starts with the
 * prefix (default "csv_", ignoring case) except csv_filePath, with the prefix removed, e.g.
 * csv_separator=; gives separator=; and csv_fileExtension=.txt gives fileExtension=.txt.
 */
public class CsvOptions {
    /**
     * Keys are matched against this prefix ignoring case, e.g. "CSV_separator" also gives
     * separator.
     */
    public static final String DEFAULT_PREFIX = "csv_";

    private final Properties driverProperties = new Properties();

    /** @param prefix the key prefix; null for "csv_". */
    public CsvOptions(Hashtable props, String prefix) {
        String p = prefix == null ? DEFAULT_PREFIX : prefix;
        if (props == null)
            return;
        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) {
            Object k = keys.nextElement();
            String key = String.valueOf(k);
            // A key must be longer than the prefix, so a bare "csv_" key is skipped rather than
            // turned into an empty option name.
            if (key.length() <= p.length() || !key.regionMatches(true, 0, p, 0, p.length()))
                continue;
            String name = key.substring(p.length());
            // filePath is never passed on, whatever its case.
            if (name.equalsIgnoreCase("filePath"))
                continue;
            Object v = props.get(k);
            if (v != null)
                driverProperties.setProperty(name, String.valueOf(v));
        }
    }

    /** A copy of the options as CSV driver connection properties. */
    public Properties getDriverProperties() {
        // A fresh copy each call, so callers can't change the stored options.
        Properties copy = new Properties();
        copy.putAll(driverProperties);
        return copy;
    }
}
