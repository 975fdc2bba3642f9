package LanbeTra;

/**
 * A value read from a result with its declared JDBC type, under the session's conversion settings.
 */
public class TypedValue extends SqlValue {
    private final Object value;
    private final int type;

    public TypedValue(Object value, int type, ConnectionProperties settings) {
        // SqlValue gets null; this class keeps its own value and type and returns them itself.
        super(null);
        this.value = value;
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int getType() {
        return type;
    }
}
