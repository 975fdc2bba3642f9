package LanbeTra;

/**
 * An extra field a table exposes (e.g. Modified, Created): its name, how its value is given and
 * its role.
 */
public class FieldDescriptor {
    public final String name;
    public final FieldKind.Type kind;
    public final FieldType type;

    /**
     * The fields are final, so a descriptor cannot change after construction. Null arguments are
     * not checked.
     */
    public FieldDescriptor(String name, FieldKind.Type kind, FieldType type) {
        this.name = name;
        this.kind = kind;
        this.type = type;
    }
}
