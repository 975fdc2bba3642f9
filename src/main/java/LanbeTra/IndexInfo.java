package LanbeTra;

/**
 * One column of one index (as JDBC getIndexInfo reports it).
 */
public class IndexInfo {
    public String catalog;
    public String schema;
    public String tableName;
    public String indexName;
    public String columnName;
    /** Position of the column in the index, from 1. */
    public int ordinalPosition;
    /**
     * True when values in the index may repeat.
     */
    public boolean nonUnique;
    /** java.sql.DatabaseMetaData.tableIndex* constant. */
    public int type;
    /** "A" ascending, "D" descending, null unknown. */
    public String ascOrDesc;

    /**
     * type and ascOrDesc are not constructor arguments; they stay 0 and null until set.
     */
    public IndexInfo(String catalog, String schema, String tableName, String indexName, String columnName,
            int ordinalPosition, boolean nonUnique) {
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.indexName = indexName;
        this.columnName = columnName;
        this.ordinalPosition = ordinalPosition;
        this.nonUnique = nonUnique;
    }
}
