package LanbeTra;

/**
 * Options for binding a statement (none yet change anything: names resolve when the statement runs).
 */
public class ParseOptions {
    public static final ParseOptions DEFAULT = new ParseOptions();

    /** A copy of the given options (of DEFAULT when null). */
    public static ParseOptions create(ParseOptions base) {
        return new ParseOptions();
    }
}
