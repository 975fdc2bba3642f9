package LanbeTra;

/**
 * One catalog of a data connection.
 */
public class CatalogInfo {
    private final String name;

    public CatalogInfo(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
