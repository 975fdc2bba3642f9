package LanbeTra;

/**
 * String helpers: JSON string escaping and name comparison.
 */
public class StringUtil {
    /** True when both names are equal ignoring case (two nulls are the same name). */
    public static boolean isSameName(String a, String b) {
        if (a == null || b == null) {
            // True only when both are null; a single null never matches a name.
            return a == b;
        }
        return a.equalsIgnoreCase(b);
    }

    /** Appends the text escaped for use inside a JSON string; null appends nothing. */
    public static void appendEscaped(String value, StringBuffer buffer) {
        if (value == null) {
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': buffer.append("\\\""); break;
                case '\\': buffer.append("\\\\"); break;
                case '\n': buffer.append("\\n"); break;
                case '\r': buffer.append("\\r"); break;
                case '\t': buffer.append("\\t"); break;
                case '\b': buffer.append("\\b"); break;
                case '\f': buffer.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        buffer.append(String.format("\\u%04x", (int) c));
                    } else {
                        buffer.append(c);
                    }
            }
        }
    }
}
