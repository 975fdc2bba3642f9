package LanbeTra;

/**
 * Writes the response of a service call: headers first, then the body or an error body.
 */
interface ResponseWriter {
    void applyHeaders(ServiceContext context) throws ApiException;

    /**
     * Writes the error body in place of the normal body, and may itself throw ApiException.
     */
    void handleError(ServiceContext context, ApiException ex) throws ApiException;
}
