package LanbeTra;

/**
 * A literal of a statement: its value and the text it was written as. TriBool extends it for the three truth values.
 */
public class LiteralValue extends SqlValue {
    public static final LiteralValue NULL = new LiteralValue(null, "NULL");

    private Object value;
    private String text;

    public LiteralValue(Object value, String text) {
        super(null);
        this.value = value;
        this.text = text;
    }

    public LiteralValue(Object value) {
        // text defaults to the value's toString, or "NULL" for null.
        this(value, value == null ? "NULL" : value.toString());
    }

    public Object getValue() {
        return value;
    }

    @Override
    protected void copyFrom(AstNode other) {
        super.copyFrom(other);
        if (other instanceof LiteralValue) {
            this.value = ((LiteralValue) other).value;
            this.text = ((LiteralValue) other).text;
        }
    }

    /**
     * Equal to a literal of the same class with an equal value.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // The classes must match exactly, so a TriBool never equals a plain LiteralValue with the
        // same value, and equals stays symmetric.
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        Object v = ((LiteralValue) other).value;
        // text is ignored, so one value written two ways compares equal. hashCode uses the value
        // alone to match.
        return value == null ? v == null : value.equals(v);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        // With no text, SqlValue's own toString is used.
        return text != null ? text : super.toString();
    }
}
