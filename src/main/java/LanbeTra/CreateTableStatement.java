package LanbeTra;

/**
 * CREATE TABLE for a TableInfo: its qualified name (or the name given to the constructor) and each
 * column as name, type name and, for character types with a size, (size). Names that are not plain
 * identifiers are double-quoted.
 */
class CreateTableStatement {
    private String tableName;
    private TableInfo table;

    /** @param tableName the name to create the table under; null takes it from the TableInfo. */
    public CreateTableStatement(String tableName) {
        this.tableName = tableName;
    }

    public void setTable(TableInfo table) {
        this.table = table;
    }

    public String toSql() {
        // Needs a name, a table, or both.
        if (table == null && tableName == null)
            throw new IllegalStateException("CREATE TABLE without a table");
        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        // A given name is quoted as a whole, so "a.b" becomes "\"a.b\"" rather than a qualified
        // name.
        if (tableName != null) {
            sb.append(quote(tableName));
        } else {
            if (table.getCatalog() != null && table.getCatalog().length() > 0)
                sb.append(quote(table.getCatalog())).append('.');
            if (table.getSchema() != null && table.getSchema().length() > 0)
                sb.append(quote(table.getSchema())).append('.');
            sb.append(quote(table.getTableName()));
        }
        sb.append(" (");
        // With only a name and no table, no columns are listed: CREATE TABLE x ().
        ColumnInfo[] cols = table == null ? new ColumnInfo[0] : table.getColumns();
        for (int i = 0; i < cols.length; i++) {
            if (i > 0)
                sb.append(", ");
            ColumnInfo c = cols[i];
            String type = c.getDataTypeName();
            // A missing type name becomes VARCHAR.
            if (type == null || type.length() == 0)
                type = "VARCHAR";
            sb.append(quote(c.getColumnName())).append(' ').append(type);
            String upper = type.toUpperCase();
            // VARCHAR with size 50 gives VARCHAR(50). "VARCHAR(20)" is kept as written. INTEGER
            // never gets a size.
            if (c.getColumnSize() > 0 && type.indexOf('(') < 0
                    && (upper.endsWith("CHAR") || upper.endsWith("BINARY")))
                sb.append('(').append(c.getColumnSize()).append(')');
        }
        return sb.append(')').toString();
    }

    private static String quote(String name) {
        if (name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*"))
            return name;
        // Inner quotes are doubled: my"col gives "my""col". A null name gives "null" in quotes.
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    @Override
    public String toString() {
        return toSql();
    }
}
