package LanbeTra;

/**
 * Turns an ErrorInfo into the exception to throw.
 */
public class ErrorFactory {
    public static ApiException toException(ErrorInfo info) {
        // No cause is attached. A null info throws NullPointerException.
        return info.toException();
    }
}
