package LanbeTra;

/**
 * Reads the rows of a CSV query result.
 */
public interface CsvReader {
    /**
     * Reads up to options.maxRows rows (all when 0 or options is null) from the result, handing each to
     * the visitor; with no visitor the rows are kept in the returned RowSet.
     */
    RowSet readRows(QueryResult result, FetchOptions options, RowVisitor visitor) throws Exception;
}
