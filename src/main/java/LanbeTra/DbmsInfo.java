package LanbeTra;

/**
 * What a metadata object tells of the database product behind it. customized is set by a
 * subclass that adjusted the values.
 */
public class DbmsInfo {
    public String productName;
    public String productVersion;
    /**
     * These default to standard SQL, with double-quoted identifiers and a dot before the name. A
     * subclass may change them.
     */
    public String identifierQuote = "\"";
    public String catalogSeparator = ".";
    public boolean supportsCatalogs = true;
    public boolean supportsSchemas = true;
    public boolean customized = false;

    public DbmsInfo(String productName, String productVersion) {
        this.productName = productName;
        this.productVersion = productVersion;
    }
}
