package LanbeTra;

/**
 * Turns any Throwable into an ApiException: an ApiException is returned as it is, anything else
 * becomes the cause of a new one with the same message.
 */
public class ExceptionWrapper {
    public static ApiException wrap(Throwable t) {
        // An ApiException passes through unchanged, so wrapping twice adds no layer.
        if (t instanceof ApiException) {
            return (ApiException) t;
        }
        String message = t == null ? null : t.getMessage();
        // Without a message, toString is used; a null t gives an ApiException with a null message
        // and cause.
        if (message == null && t != null) {
            message = t.toString();
        }
        return new ApiException(message, t);
    }
}
