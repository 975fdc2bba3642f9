package LanbeTra;

/**
 * A failure of a stream component, with a numeric code. Unchecked: state setters throw it.
 */
class StreamException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from the message so callers can branch on getCode.
     */
    private final int code;

    public StreamException(int code, String message) {
        super(message);
        this.code = code;
    }

    public StreamException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
