package LanbeTra;

import java.sql.PreparedStatement;

/**
 * A prepared statement of a data connection: its SQL text and the JDBC statement that runs it.
 */
public class QueryHandle {
    private final String sql;
    private final PreparedStatement statement;

    public QueryHandle(String sql, PreparedStatement statement) {
        this.sql = sql;
        this.statement = statement;
    }

    public String getSql() {
        return sql;
    }

    public PreparedStatement getStatement() {
        return statement;
    }
}
