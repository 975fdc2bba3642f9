package LanbeTra;

/**
 * The registry row of one table or view (TableName, TableType, other:TableRealName,
 * other:metadataEndpoint, ...).
 */
public class TableDefinition {
    private final RequestParams row;

    public TableDefinition(RequestParams row) {
        // A null row becomes an empty one, so every getter returns null instead of throwing.
        this.row = row == null ? new RequestParams() : row;
    }

    public String getProperty(String name) {
        return row.get(name);
    }

    public String getTableName() {
        return row.get("TableName");
    }

    public String getTableType() {
        return row.get("TableType");
    }

    /**
     * Returns the held row itself, so writes to it change this definition.
     */
    public RequestParams getRow() {
        return row;
    }
}
