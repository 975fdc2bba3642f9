package LanbeTra;

import java.sql.SQLException;

/**
 * Runs prepared requests in a context: hands the table's work to the handler, then evaluates what was not pushed to
 * the API on the rows, sorts, limits and projects.
 */
public class QueryProcessor {
    private final QueryContext context;
    private final DefaultHandler handler;

    public QueryProcessor(QueryContext context, DefaultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public QueryContext getContext() {
        return context;
    }

    public DefaultHandler getHandler() {
        return handler;
    }

    public ResultReader process(PreparedQuery query, ConnectionProperties properties, int mode) throws SQLException {
        throw new UnsupportedOperationException("gap: SQL engine");
    }
}
