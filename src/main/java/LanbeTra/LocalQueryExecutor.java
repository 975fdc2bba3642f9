package LanbeTra;

import java.sql.SQLException;

/**
 * Runs requests in this process, through a query processor over the context.
 */
public class LocalQueryExecutor implements QueryExecutor {
    private final QueryContext context;
    private final QueryProcessor processor;

    public LocalQueryExecutor(QueryContext context, QueryProcessor processor) {
        this.context = context;
        this.processor = processor;
    }

    public QueryContext getContext() {
        return context;
    }

    public PreparedQuery prepare(QueryRequest request) throws SQLException {
        if (request == null || request.getStatement() == null) {
            throw new SQLException("No statement to prepare.");
        }
        return new PreparedQuery(request);
    }

    public ResultReader execute(PreparedQuery query, ConnectionProperties properties, int mode) throws SQLException {
        return processor.process(query, properties, mode);
    }
}
