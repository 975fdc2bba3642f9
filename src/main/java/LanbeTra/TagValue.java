package LanbeTra;

/**
 * A typed value held by a tag (ContentTag) or passed as a SQL function argument (ParameterValue extends it).
 * empty(), root() and nullValue() are shared constants.
 */
public class TagValue implements Cloneable {
    private static final TagValue EMPTY = new TagValue(ValueType.EMPTY, "");
    private static final TagValue ROOT = new TagValue(ValueType.ROOT, "");
    private static final TagValue NULL = new TagValue(ValueType.NULL, (Object) null);

    protected ValueType type;
    protected Object raw;

    public TagValue(ValueType type, String data) {
        this(type, (Object) data);
    }

    public TagValue(ValueType type, Object raw) {
        // A null type is taken as STRING.
        this.type = type == null ? ValueType.STRING : type;
        this.raw = raw;
    }

    public static TagValue empty() {
        return EMPTY;
    }

    public static TagValue root() {
        return ROOT;
    }

    public static TagValue nullValue() {
        return NULL;
    }

    public boolean isNull() {
        // A null raw counts as null, whatever the type.
        return type == ValueType.NULL || raw == null;
    }

    public Object getRaw() {
        return raw;
    }

    /** The value as text, or the fallback when it is null. */
    public String asString(String fallback) {
        if (isNull()) {
            return fallback;
        }
        if (raw instanceof byte[]) {
            // Byte arrays are read as UTF-8 text.
            return new String((byte[]) raw, java.nio.charset.StandardCharsets.UTF_8);
        }
        return raw.toString();
    }

    /** The value as an int (numbers truncated, "true" is 1); 0 when null, empty or not a number. */
    public int asInt() {
        if (isNull()) {
            return 0;
        }
        if (raw instanceof Number) {
            // Fractions are truncated toward zero: 2.7 gives 2 and -2.7 gives -2.
            return ((Number) raw).intValue();
        }
        if (raw instanceof Boolean) {
            return ((Boolean) raw).booleanValue() ? 1 : 0;
        }
        String text = raw.toString().trim();
        if (text.equalsIgnoreCase("true")) {
            return 1;
        }
        java.math.BigDecimal d = NumberUtil.toDecimal(text, null);
        // BigDecimal.intValue also truncates; a null from toDecimal gives 0.
        return d == null ? 0 : d.intValue();
    }

    @Override
    public Object clone() {
        // The shared constants are returned as they are, so identity checks against them still
        // hold after clone.
        if (this == EMPTY || this == ROOT || this == NULL) {
            return this;
        }
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public String toString() {
        return asString("");
    }
}
