package LanbeTra;

/**
 * Broad kind of an error, used by ErrorInfo to pick the exception type.
 */
public enum ErrorCategory {
    /**
     * Only HTTP changes the type that ErrorInfo builds. Every other category gives ApiException.
     */
    GENERAL,
    HTTP,
    AUTHENTICATION,
    DATA_SOURCE,
    XML,
    IO
}
