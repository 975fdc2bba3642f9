/*
 * Copies rows from a query result's JDBC ResultSet into Object arrays, column by column, and
 * either keeps them in a RowSet or hands each to a visitor. Reading stops at the fetch limit or
 * when the visitor declines. A result with rows also yields the count read and whether more may
 * follow.
 */
package LanbeTra;

import java.sql.ResultSet;

/**
 * Reads rows from the JDBC result set of a CSV query result.
 */
public class CsvReaderImpl implements CsvReader {
    public CsvReaderImpl(CsvConnection connection) {
    }

    public RowSet readRows(QueryResult result, FetchOptions options, RowVisitor visitor) throws Exception {
        RowSet rows = new RowSet();
        if (result == null || !result.hasRows())
            return rows;
        ResultSet rs = result.getResultSet();
        int limit = options == null ? 0 : options.maxRows;
        int columns = rs.getMetaData().getColumnCount();
        int count = 0;
        boolean more = false;
        while (true) {
            // Checked before next() so no row past the limit is consumed; with limit 2 and three
            // rows, the third pass stops here with count 2 and more true.
            if (limit > 0 && count >= limit) {
                // the limit was reached before the end: there may be more rows
                more = true;
                break;
            }
            if (!rs.next())
                break;
            Object[] values = new Object[columns];
            for (int i = 0; i < columns; i++)
                values[i] = rs.getObject(i + 1);
            count++;
            // Visited rows are numbered from 1 and are not stored.
            if (visitor == null) {
                rows.addRow(values);
            } else if (!visitor.visitRow(count, values)) {
                more = true;
                break;
            }
        }
        rows.setRowCount(count);
        rows.setMore(more);
        return rows;
    }
}
