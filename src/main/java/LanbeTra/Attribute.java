package LanbeTra;

/**
 * One attribute of a script element, name as written (prefix included) and value.
 */
public class Attribute {
    private final String name;
    private final String value;

    public Attribute(String name, String value) {
        this.name = name;
        // A null value is stored as "", so getValue never returns null.
        this.value = value == null ? "" : value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=\"" + value + "\"";
    }
}
