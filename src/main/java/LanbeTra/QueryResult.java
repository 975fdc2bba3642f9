package LanbeTra;

import java.sql.ResultSet;

/**
 * What running a statement gave: rows to read (a JDBC result set) or an update count.
 */
public class QueryResult {
    private final ResultSet resultSet;
    private final int updateCount;
    private final int maxRows;

    public QueryResult(ResultSet resultSet, int maxRows) {
        this.resultSet = resultSet;
        // -1 marks a row result; hasRows tests the result set, not this count.
        this.updateCount = -1;
        this.maxRows = maxRows;
    }

    public QueryResult(int updateCount) {
        this.resultSet = null;
        this.updateCount = updateCount;
        // An update count has no rows to limit, so the limit is 0.
        this.maxRows = 0;
    }

    public boolean hasRows() {
        return resultSet != null;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    /** The update count, or -1 for a query. */
    public int getUpdateCount() {
        return updateCount;
    }

    /** The most rows to read, 0 for all. */
    public int getMaxRows() {
        return maxRows;
    }
}
