/*
 * Holds a table's identity fields, which only the constructors set, plus a column array that
 * setColumns replaces; toString renders the dotted qualified name.
 */
package LanbeTra;

/**
 * A table as metadata reports it (catalog, schema, name, type, remarks) and, for CREATE TABLE, its
 * columns.
 */
public class TableInfo {
    private String catalog;
    private String schema;
    private String tableName;
    /**
     * Only the three-argument constructor keeps this default; the five-argument one overwrites it,
     * even with null.
     */
    private String tableType = "TABLE";
    private String remarks;
    /**
     * Starts empty so getColumns gives an array rather than null until setColumns is called; the
     * array is kept as given, not copied.
     */
    private ColumnInfo[] columns = new ColumnInfo[0];

    public TableInfo(String catalog, String schema, String tableName) {
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
    }

    public TableInfo(String catalog, String schema, String tableName, String tableType, String remarks) {
        this(catalog, schema, tableName);
        this.tableType = tableType;
        this.remarks = remarks;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableType() {
        return tableType;
    }

    public String getRemarks() {
        return remarks;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnInfo[] columns) {
        this.columns = columns;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Null or empty parts are skipped, so catalog "" with schema "dbo" and table "T" gives
        // "dbo.T".
        if (catalog != null && catalog.length() > 0)
            sb.append(catalog).append('.');
        if (schema != null && schema.length() > 0)
            sb.append(schema).append('.');
        return sb.append(tableName).toString();
    }
}
