package LanbeTra;

import java.sql.SQLException;

/**
 * The rows of a result, read forward: the columns, then next() and getValue for each row.
 */
public interface ResultReader {
    /**
     * The array's order is the index order getValue expects: entry 0 is column 0.
     */
    ColumnDescriptor[] getColumns() throws SQLException;

    /**
     * Moves to the next row; false after the last.
     */
    boolean next() throws SQLException;

    /**
     * The current row's value of the column (from 0), converted to the JDBC type; null for SQL NULL.
     */
    Object getValue(int column, int type) throws SQLException;

    /**
     * The number of rows changed, for INSERT, UPDATE and DELETE; -1 for a query.
     */
    int getUpdateCount();

    /**
     * Call once reading ends, whether or not next() has returned false yet.
     */
    void close() throws SQLException;
}
