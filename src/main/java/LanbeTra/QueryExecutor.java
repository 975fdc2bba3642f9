package LanbeTra;

import java.sql.SQLException;

/**
 * Prepares and runs requests.
 */
public interface QueryExecutor {
    /** execute mode: the rows. */
    int MODE_ROWS = 0;
    /** execute mode: only the columns the request returns. */
    int MODE_METADATA = 2;

    PreparedQuery prepare(QueryRequest request) throws SQLException;

    /**
     * mode is MODE_ROWS or MODE_METADATA. Under MODE_METADATA, QueryProcessor runs no script and
     * returns no rows.
     */
    ResultReader execute(PreparedQuery query, ConnectionProperties properties, int mode) throws SQLException;
}
