package LanbeTra;

import java.sql.PreparedStatement;

/**
 * A prepared statement of a data connection: the JDBC statement that runs it.
 */
public class QueryHandle {
    private final PreparedStatement statement;

    /**
     * The SQL text is not kept, only the statement.
     */
    public QueryHandle(String sql, PreparedStatement statement) {
        this.statement = statement;
    }

    public PreparedStatement getStatement() {
        return statement;
    }
}
