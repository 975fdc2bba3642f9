package LanbeTra;

/**
 * A statement handed to an executor, with the number of parameter sets it runs with (1 for a single run).
 */
public class QueryRequest {
    private final SqlStatement statement;
    private final int batchCount;
    /**
     * Never null: setParameters swaps null for an empty set, so callers can use getParameters
     * without a null check.
     */
    private QueryParameters parameters = new QueryParameters();
    private int maxRows;

    public QueryRequest(SqlStatement statement, int batchCount) {
        this.statement = statement;
        this.batchCount = batchCount;
    }

    public SqlStatement getStatement() {
        return statement;
    }

    /**
     * The statement's SQL text.
     */
    public String getSql() {
        // A request without a statement gives null SQL instead of throwing.
        return statement == null ? null : statement.getSql();
    }

    public QueryParameters getParameters() {
        return parameters;
    }

    public void setParameters(QueryParameters parameters) {
        this.parameters = parameters == null ? new QueryParameters() : parameters;
    }

    /**
     * The most rows to return, 0 for all.
     */
    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }
}
