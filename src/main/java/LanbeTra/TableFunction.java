package LanbeTra;

import java.util.Vector;

/**
 * A function that stands as a table in FROM: init runs once, readRows gives the columns it returns, execute its rows
 * and readColumn each value.
 */
public abstract class TableFunction {
    private final Vector<SqlExpression> arguments = new Vector<SqlExpression>();
    private SqlRow row;

    protected TableFunction(String name, SqlExpression parent) {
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

    protected abstract ResultReader execute(ScrollMode scrollMode) throws Exception;

    protected abstract SqlValue readColumn(ResultReader result, int columnIndex) throws Exception;
}
