package LanbeTra;

/**
 * Turns an exception into the short text shown in error messages: its message (or its class name when it has none),
 * followed by the messages of its causes that add something.
 */
public final class ErrorFormatter {
    private ErrorFormatter() {
    }

    /** The message of the error and of its causes, joined with ": ". An empty string for null. */
    public static String describe(Throwable error) {
        if (error == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(messageOf(error));
        Throwable seen = error;
        Throwable cause = error.getCause();
        int depth = 0;
        // The cause != seen test catches an error that is its own cause. The depth cap of 10 ends
        // longer cycles.
        while (cause != null && cause != seen && depth < 10) {
            String message = messageOf(cause);
            // A cause whose message already appears in the text is skipped. For example, "Read
            // failed: timeout" over a cause "timeout" shows "timeout" once.
            if (text.indexOf(message) < 0) {
                text.append(": ").append(message);
            }
            seen = cause;
            cause = cause.getCause();
            depth++;
        }
        return text.toString();
    }

    /** Like describe, with the error code first when the error is an ApiException that carries one. */
    public static String format(Throwable error) {
        if (error instanceof ApiException) {
            String code = ((ApiException) error).getCode();
            if (code != null && code.length() > 0) {
                return "[" + code + "] " + describe(error);
            }
        }
        return describe(error);
    }

    private static String messageOf(Throwable error) {
        String message = error.getMessage();
        // An error with no message is shown by its simple class name, e.g. "NullPointerException".
        if (message == null || message.length() == 0) {
            return error.getClass().getSimpleName();
        }
        return message;
    }
}
