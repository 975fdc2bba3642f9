package LanbeTra;

import java.sql.SQLException;

/**
 * Runs requests in this process, through a query processor over the context.
 */
public class LocalQueryExecutor implements QueryExecutor {
    private final QueryProcessor processor;

    public LocalQueryExecutor(QueryContext context, QueryProcessor processor) {
        this.processor = processor;
    }

    /**
     * Runs one statement of any kind on the connection (J5): SELECT and EXEC give rows (update count -1), INSERT,
     * UPDATE and DELETE the number of rows changed (INSERT's rows are the ones the op pushed, e.g. the new key).
     * Every ? must be bound, except in EXEC and {call} (out parameters).
     */
    public static ResultReader execute(ExactConnectionSettings settings, String sql, QueryParameters parameters, int maxRows) throws SQLException {
        SqlStatement st = SqlStatement.parse(sql);
        // EXEC is skipped because its ? may be out parameters with no input value. Parameters
        // count from 1, and the first unset one fails.
        for (int i = 1; i <= st.getParameterCount() && st.getKind() != SqlStatement.Kind.EXEC; i++) {
            if (parameters == null || !parameters.isSet(i)) {
                throw new SQLException("No value was given for parameter " + i + ".", "07001");
            }
        }
        ConnectionProperties properties = new ConnectionProperties();
        // Each call builds its own properties and context from settings.
        for (Object name : settings.getPropertyNames()) {
            properties.set(name.toString(), settings.getProperty(name.toString()));
        }
        QueryContext context = new QueryContext(properties);
        // The settings are put in the context under the name "connection".
        context.setObject("connection", settings);
        QueryRequest request = new QueryRequest(st, 1);
        request.setParameters(parameters);
        request.setMaxRows(maxRows);
        LocalQueryExecutor executor = new LocalQueryExecutor(context, new QueryProcessor(context, new DefaultHandler()));
        // The request is prepared and then run in MODE_ROWS.
        return executor.execute(executor.prepare(request), properties, MODE_ROWS);
    }

    public PreparedQuery prepare(QueryRequest request) throws SQLException {
        // A null request or statement fails here rather than later, during processing.
        if (request == null || request.getStatement() == null) {
            throw new SQLException("No statement to prepare.");
        }
        return new PreparedQuery(request);
    }

    public ResultReader execute(PreparedQuery query, ConnectionProperties properties, int mode) throws SQLException {
        return processor.process(query, properties, mode);
    }
}
