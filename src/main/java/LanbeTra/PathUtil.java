package LanbeTra;

/**
 * Path comparison for the XML writers.
 */
public class PathUtil {
    /**
     * True when path is pattern or lies below it ("/a/b" matches "/a/b" and "/a/b/c", not
     * "/a/bc"). Index predicates in pattern ("a[2]") must match exactly; "*" matches any one step.
     */
    public static boolean matches(String pattern, String path) {
        if (pattern == null || path == null) {
            return false;
        }
        String[] p = pattern.split("/", -1);
        String[] s = path.split("/", -1);
        if (s.length < p.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (!p[i].equals("*") && !p[i].equals(s[i])) {
                return false;
            }
        }
        return true;
    }
}
