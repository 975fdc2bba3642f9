package LanbeTra;

/**
 * Where a script (or an element of it) comes from: the resolved path, its language, and a line (0 when unknown).
 */
public class LocationInfo {
    public String language;
    public String path;
    public int line;

    public LocationInfo(String path, String language) {
        this(path, language, 0);
    }

    public LocationInfo(String path, String language, int line) {
        this.path = path;
        this.language = language;
        this.line = line;
    }

    @Override
    public String toString() {
        // The line is shown only when above 0, as "a.sql:12". A null path prints "null".
        return line > 0 ? path + ":" + line : String.valueOf(path);
    }
}
