package LanbeTra;

import java.sql.SQLException;

/**
 * A column named in a statement, with the table (or alias) it was qualified by, if any.
 */
public class ColumnReference extends AstNode implements SqlExpression {
    private String tableName;
    private String columnName;

    public ColumnReference(NodeOwner owner, String tableName, String columnName) {
        super(owner);
        this.tableName = tableName;
        this.columnName = columnName;
    }

    /**
     * The qualifier, or null for an unqualified column.
     */
    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * The bare column name; the qualifier is left out, unlike toString.
     */
    public String getName() {
        return columnName;
    }

    /**
     * A column reference is never a constant, because its value comes from the row.
     */
    public boolean isValue() {
        return false;
    }

    /**
     * The row's value of this column; NULL when there is no row, an error when the row has no such column.
     */
    public SqlValue evaluate(SqlRow row, SqlSession session) throws SQLException {
        // Evaluating with no row gives NULL instead of an error.
        if (row == null) {
            return LiteralValue.NULL;
        }
        // The lookup uses only the column name; the qualifier plays no part.
        SqlValue value = row.getColumnValue(columnName);
        if (value == null) {
            throw new SQLException("Unknown column: " + this);
        }
        return value;
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        v.visit(this);
    }

    @Override
    public String toString() {
        // A null or empty qualifier prints the bare column name.
        return tableName == null || tableName.length() == 0 ? columnName : tableName + "." + columnName;
    }
}
