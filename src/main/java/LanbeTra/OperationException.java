package LanbeTra;

/**
 * A failure reported by one operation (tag) of a script.
 */
public class OperationException extends ProcessingException {
    private static final long serialVersionUID = 1L;

    public OperationException(String name, String message, ScriptElement element) {
        super(name, message);
    }
}
