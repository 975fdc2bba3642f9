package LanbeTra;

/**
 * A failure reported by one operation (tag) of a script, with the element where it stands.
 */
public class OperationException extends ProcessingException {
    private static final long serialVersionUID = 1L;

    private final transient ScriptElement element;

    public OperationException(String name, String message, ScriptElement element) {
        super(name, message);
        this.element = element;
    }

    public OperationException(String name, String message, ScriptElement element, Throwable cause) {
        super(name, message, cause);
        this.element = element;
    }

    public ScriptElement getElement() {
        return element;
    }
}
