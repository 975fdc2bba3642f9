package LanbeTra;

/**
 * What a query builder is built for: the request, its table and parameters, and the connection's settings.
 */
public interface QueryDriver {
    /**
     * The builder reads the statement, the table and the bound values through these.
     */
    QueryRequest getRequest();

    TableReference getTable();

    QueryParameters getParameters();

    ConnectionProperties getSettings();

    /** The table's column of this name (without case), or null when unknown. */
    ColumnInfo getColumn(String name);
}
