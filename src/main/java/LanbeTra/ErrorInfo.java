package LanbeTra;

/**
 * An error described by its category, numeric code and message; toException turns it into the
 * exception that is thrown (an HttpRequestException for the HTTP category).
 */
public class ErrorInfo {
    private final ErrorCategory category;
    private final int code;
    private final String message;

    public ErrorInfo(ErrorCategory category, int code, String message) {
        // A null category becomes GENERAL.
        this.category = category == null ? ErrorCategory.GENERAL : category;
        this.code = code;
        this.message = message;
    }

    public ErrorInfo(ErrorSource source, int code, String message) {
        // A null source also becomes GENERAL.
        this(source == null ? ErrorCategory.GENERAL : source.getCategory(), code, message);
    }

    public ApiException toException() {
        return toException(null);
    }

    public ApiException toException(Throwable cause) {
        ApiException ex;
        if (category == ErrorCategory.HTTP) {
            ex = new HttpRequestException(message, cause);
            // HttpRequestException takes its code after construction. Both branches carry the code
            // as decimal text, e.g. 404 becomes "404".
            ex.setCode(String.valueOf(code));
        } else {
            ex = new ApiException(String.valueOf(code), message, cause);
        }
        return ex;
    }

    @Override
    public String toString() {
        return "[" + code + "] " + message;
    }
}
