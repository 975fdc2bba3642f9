package LanbeTra;

/**
 * The checked exception of the driver's engine: every script, HTTP and writer failure is one of these.
 * It carries a short code (the tag, op or error label that failed) beside the message, and an optional detail.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The label of the tag, op or error that failed. It is null when only a message was given,
     * until setCode fills it.
     */
    private String code;
    private String detail;

    public ApiException(String message) {
        this(null, message);
    }

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Keeps the cause, while the code stays null.
     */
    public ApiException(String message, Throwable cause) {
        this(null, message, cause);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The detail when one was given, else the message. */
    public String getDetail() {
        return detail != null ? detail : getMessage();
    }
}
