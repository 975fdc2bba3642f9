package LanbeTra;

/**
 * A failure of an include tag (bad attributes, a file that can't be read or run).
 */
public class IncludeException extends ApiException {
    private static final long serialVersionUID = 1L;

    public IncludeException(String label, String message, TagElement element) {
        super(label, message);
    }
}
