package LanbeTra;

/**
 * A failure of a stream component. Unchecked: state setters throw it.
 */
class StreamException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public StreamException(int code, String message) {
        super(message);
    }

    public StreamException(int code, String message, Throwable cause) {
        super(message, cause);
    }
}
