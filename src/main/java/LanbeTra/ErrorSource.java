package LanbeTra;

/**
 * Where an error comes from. Each source falls into one ErrorCategory.
 */
public enum ErrorSource {
    /**
     * DRIVER maps to GENERAL. No source maps to AUTHENTICATION or IO.
     */
    DRIVER(ErrorCategory.GENERAL),
    DATA_SOURCE(ErrorCategory.DATA_SOURCE),
    HTTP(ErrorCategory.HTTP),
    XML(ErrorCategory.XML);

    private final ErrorCategory category;

    ErrorSource(ErrorCategory category) {
        this.category = category;
    }

    public ErrorCategory getCategory() {
        return category;
    }
}
