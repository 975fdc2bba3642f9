package LanbeTra;

/**
 * A table found by a metadata lookup (findTables); the same data as TableInfo.
 */
public class TableDescriptor extends TableInfo {
    public TableDescriptor(String catalog, String schema, String tableName, String tableType, String remarks) {
        // Nothing is added here; all five values go to TableInfo.
        super(catalog, schema, tableName, tableType, remarks);
    }
}
