package LanbeTra;

/**
 * A failed HTTP exchange: the request could not be sent, or the server answered with an error
 * status. Carries the status code (0 when no response came back) and two flags used by the
 * callers: whether the request may be retried, and whether the failure was already reported.
 */
public class HttpRequestException extends ApiException {
    private static final long serialVersionUID = 1L;

    private int statusCode;
    /**
     * A new exception is retryable until a caller clears the flag.
     */
    private boolean retryable = true;
    private boolean reported = false;

    /**
     * No status is given here, so statusCode stays 0, as for a failure before any response.
     */
    public HttpRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpRequestException(int statusCode, String message) {
        // The status code as text goes to ApiException as its first argument.
        super(String.valueOf(statusCode), message);
        this.statusCode = statusCode;
    }

    public HttpRequestException(int statusCode, String message, Throwable cause) {
        super(String.valueOf(statusCode), message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
