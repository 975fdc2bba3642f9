package LanbeTra;

/**
 * A failure while a metadata source registers its tables or views.
 */
public class ConnectorException extends ApiException {
    private static final long serialVersionUID = 1L;

    public ConnectorException(String message) {
        super(message);
    }

    /**
     * The cause is kept, so the original failure travels with this exception.
     */
    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
