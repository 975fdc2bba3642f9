package LanbeTra;

import java.util.Vector;

/**
 * One row that the engine evaluates: column names and their values, by index from 0.
 */
public class SqlRow {
    /**
     * Names and values are kept at the same index; a column's name and value are always added
     * together by add.
     */
    private final Vector<String> names = new Vector<String>();
    private final Vector<SqlValue> values = new Vector<SqlValue>();

    public SqlRow() {
    }

    public void add(String name, SqlValue value) {
        names.add(name);
        // A null value is stored as LiteralValue.NULL, so getColumnValue(int) returns a SqlValue,
        // not null, for any added column.
        values.add(value == null ? LiteralValue.NULL : value);
    }

    public SqlValue getColumnValue(int index) {
        return values.get(index);
    }

    /**
     * The index of the column with this name (compared without case), or -1.
     */
    public int findColumn(String name) {
        for (int i = 0; i < names.size(); i++) {
            // Columns without a name are skipped. When two columns share a name, the first one
            // wins.
            if (names.get(i) != null && names.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The value of the named column, or null when the row has no such column.
     */
    public SqlValue getColumnValue(String name) {
        int index = findColumn(name);
        return index < 0 ? null : values.get(index);
    }
}
