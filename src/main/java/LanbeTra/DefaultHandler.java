package LanbeTra;

import java.sql.SQLException;

/**
 * Runs a prepared statement on its table the default way: a table with a script of its own runs that script, any
 * other table runs sys_data with tablename in _input, under GET (SELECT), POST (INSERT), MERGE (UPDATE) or DELETE;
 * sys_* tables run their scripts; EXEC runs the procedure's script.
 */
public class DefaultHandler {

    public DefaultHandler() {
    }

    public ResultReader execute(QueryContext context, PreparedQuery query, ConnectionProperties properties, int mode) throws SQLException {
        throw new UnsupportedOperationException("gap: SQL engine");
    }
}
