package LanbeTra;

/**
 * XML text helpers.
 */
final class XmlUtil {
    private XmlUtil() {
    }

    /** Escapes &amp;, &lt;, &gt;, &quot; and &apos; for element text or attribute values; null gives "". */
    public static String escape(String s) {
        // The apostrophe is replaced after the shared escape, so the added "&apos;" is not escaped
        // again into "&amp;apos;".
        return XmlElement.escape(s, true).replace("'", "&apos;");
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
