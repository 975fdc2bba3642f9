package LanbeTra;

/**
 * One column of a table's primary key.
 */
public class PrimaryKeyInfo {
    public String catalog;
    public String schema;
    public String tableName;
    public String columnName;
    /** Position of the column in the key, from 1. */
    public int keySeq;
    public String keyName;

    /**
     * Fields stay public and writable; keySeq orders the columns of a composite key.
     */
    public PrimaryKeyInfo(String catalog, String schema, String tableName, String columnName, int keySeq, String keyName) {
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.columnName = columnName;
        this.keySeq = keySeq;
        this.keyName = keyName;
    }
}
