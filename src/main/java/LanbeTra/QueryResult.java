package LanbeTra;

import java.sql.ResultSet;

/**
 * What running a statement gave: rows to read (a JDBC result set) or an update count.
 */
public class QueryResult {
    private final ResultSet resultSet;

    public QueryResult(ResultSet resultSet, int maxRows) {
        this.resultSet = resultSet;
    }

    public QueryResult(int updateCount) {
        this.resultSet = null;
    }

    public boolean hasRows() {
        return resultSet != null;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }
}
