package LanbeTra;

/**
 * Exceptions raised while XML is built or read.
 */
public class XmlErrors {
    /**
     * The exception carries no cause.
     */
    public static ApiException create(ErrorInfo info) {
        return info.toException();
    }

    /** A new exception described by info, with the original as its cause. */
    public static ApiException wrap(ApiException cause, ErrorInfo info) {
        return info.toException(cause);
    }
}
