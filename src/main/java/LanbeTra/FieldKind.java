package LanbeTra;

/**
 * How an extra field's value is given.
 */
public class FieldKind {
    /**
     * The enum is nested, so it is named FieldKind.Type elsewhere, as in FieldDescriptor.
     */
    public enum Type {
        Literal,
        Expression
    }
}
