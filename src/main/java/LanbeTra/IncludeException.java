package LanbeTra;

/**
 * A failure of an include tag (bad attributes, a file that can't be read or run), with the element where it stands.
 */
public class IncludeException extends ApiException {
    private static final long serialVersionUID = 1L;

    private final transient TagElement element;

    public IncludeException(String label, String message, TagElement element) {
        super(label, message);
        this.element = element;
    }

    public IncludeException(String label, String message, TagElement element, Throwable cause) {
        super(label, message, cause);
        this.element = element;
    }

    public TagElement getElement() {
        return element;
    }
}
