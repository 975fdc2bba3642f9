package LanbeTra;

/**
 * Receives the records of a paged response, one call per record.
 */
public interface PageHandler {
    void handlePage(RequestParams record) throws ApiException;
}
