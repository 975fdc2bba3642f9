package LanbeTra;

/**
 * One schema of a data connection, with its catalog (may be null).
 */
public class SchemaInfo {
    private final String catalog;
    private final String name;

    public SchemaInfo(String catalog, String name) {
        this.catalog = catalog;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    /**
     * Gives the bare name, without the catalog, e.g. "dbo" rather than "cat.dbo".
     */
    @Override
    public String toString() {
        return name;
    }
}
