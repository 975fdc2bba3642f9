package LanbeTra;

import java.util.Vector;

/**
 * A function that stands as a table in FROM. The host that runs it hands in its argument expressions and the current
 * outer row, calls init once, readRows for the columns it returns, execute for its rows and readColumn for each value.
 */
public abstract class TableFunction {
    private final String name;
    private final SqlExpression parent;
    /**
     * Kept in call order. get(index) reads in that order and throws for an index outside
     * 0..size()-1.
     */
    private final Vector<SqlExpression> arguments = new Vector<SqlExpression>();
    private SqlRow row;

    protected TableFunction(String name, SqlExpression parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    /**
     * The expression the function was called from.
     */
    public SqlExpression getParent() {
        return parent;
    }

    public void addArgument(SqlExpression argument) {
        arguments.add(argument);
    }

    /**
     * Sets the current outer row.
     */
    public void setRow(SqlRow row) {
        // Null clears the row, so getRow falls back to its default.
        this.row = row;
    }

    /**
     * The number of arguments.
     */
    public int size() {
        return arguments.size();
    }

    /**
     * The argument at the index (from 0).
     */
    public SqlExpression get(int index) {
        return arguments.get(index);
    }

    /**
     * The current outer row, or defaultRow when there is none.
     */
    public SqlRow getRow(SqlRow defaultRow) {
        return row != null ? row : defaultRow;
    }

    protected abstract void init(SqlSession session) throws Exception;

    /**
     * The columns the function returns.
     */
    protected abstract ColumnInfo[] readRows() throws Exception;

    /**
     * Called after readRows. readColumn then reads each value from the reader this returns.
     */
    protected abstract ResultReader execute(ScrollMode scrollMode) throws Exception;

    protected abstract SqlValue readColumn(ResultReader result, int columnIndex) throws Exception;
}
