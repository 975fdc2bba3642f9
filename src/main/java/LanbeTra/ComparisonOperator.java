package LanbeTra;

/**
 * The operators of a comparison in a WHERE clause, with their SQL text.
 */
public enum ComparisonOperator {
    EQ("="),
    NE("<>"),
    LT("<"),
    LE("<="),
    GT(">"),
    GE(">="),
    IN("IN"),
    LIKE("LIKE"),
    IS_NULL("IS NULL"),
    IS_NOT_NULL("IS NOT NULL");

    private final String text;

    ComparisonOperator(String text) {
        this.text = text;
    }

    /**
     * The operator for the given SQL text (!= is taken as <>), or null.
     */
    public static ComparisonOperator fromText(String text) {
        // != has no constant of its own, so it is mapped before the scan.
        if ("!=".equals(text)) {
            return NE;
        }
        for (ComparisonOperator op : values()) {
            // Case is ignored, so "like" finds LIKE; the spacing must still match exactly, so "IS
            // NULL" with two spaces gives null.
            if (op.text.equalsIgnoreCase(text)) {
                return op;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return text;
    }
}
