package LanbeTra;

/**
 * One property of an entity type in the service's $metadata.
 */
public class ColumnSpec {
    public String name;
    /** The Edm type, e.g. Edm.String. */
    public String type;
    /**
     * A property counts as nullable unless the metadata says otherwise; isKey starts false.
     */
    public boolean nullable = true;
    public boolean isKey;
    public String maxLength;
    public String precision;
    public String scale;

    public ColumnSpec(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
