package LanbeTra;

/**
 * One schema of a data connection.
 */
public class SchemaInfo {
    private final String name;

    public SchemaInfo(String catalog, String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
