package LanbeTra;

/**
 * A failure while a script runs (an op, a value stack, a mapping). Under ApiException, so a caller that handles
 * ApiException handles this too.
 */
public class ProcessingException extends ApiException {
    private static final long serialVersionUID = 1L;

    public ProcessingException(String message) {
        super(message);
    }

    /**
     * With two Strings, the first is the code and the second the message.
     */
    public ProcessingException(String code, String message) {
        super(code, message);
    }

    public ProcessingException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }

    /**
     * No code is given in this form.
     */
    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
