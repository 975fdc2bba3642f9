package LanbeTra;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * A result held in memory: its columns, its rows (one value per column, null for NULL) and the update count.
 */
public class ListResultReader implements ResultReader {
    private final ColumnDescriptor[] columns;
    private final Vector<Object[]> rows;
    private final int updateCount;
    /**
     * -1 before the first row; rows.size() once past the last.
     */
    private int current = -1;

    public ListResultReader(ColumnDescriptor[] columns, Vector<Object[]> rows, int updateCount) {
        this.columns = columns;
        this.rows = rows;
        this.updateCount = updateCount;
    }

    public ColumnDescriptor[] getColumns() {
        return columns;
    }

    public boolean next() {
        // The cursor stops at rows.size(), so calls after the end keep returning false.
        if (current < rows.size()) {
            current++;
        }
        return current < rows.size();
    }

    /**
     * The value as held; as text when a text type is asked for.
     */
    public Object getValue(int column, int type) throws SQLException {
        if (current < 0 || current >= rows.size()) {
            throw new SQLException("No current row.");
        }
        // column counts from 0 into the row array.
        Object v = rows.get(current)[column];
        boolean text = type == Types.VARCHAR || type == Types.CHAR || type == Types.LONGVARCHAR || type == Types.NVARCHAR;
        return text && v != null ? SqlValue.toText(v) : v;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void close() {
        // Moves past the last row, so next returns false and getValue throws.
        current = rows.size();
    }
}
