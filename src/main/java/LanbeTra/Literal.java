package LanbeTra;

/**
 * A constant value to be written into statement text.
 */
class Literal {
    /**
     * May be null; LiteralFormatter writes null as NULL.
     */
    private final Object value;

    public Literal(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
