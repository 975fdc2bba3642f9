package LanbeTra;

/**
 * A constant value to be written into statement text, with its java.sql.Types type
 * (Types.OTHER when unknown).
 */
class Literal {
    private final Object value;
    private final int sqlType;

    public Literal(Object value) {
        this(value, java.sql.Types.OTHER);
    }

    public Literal(Object value, int sqlType) {
        this.value = value;
        this.sqlType = sqlType;
    }

    public Object getValue() {
        return value;
    }

    public int getSqlType() {
        return sqlType;
    }

    public boolean isNull() {
        return value == null;
    }
}
