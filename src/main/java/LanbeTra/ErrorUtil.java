package LanbeTra;

import java.text.MessageFormat;

/**
 * Builds an ApiException from a numeric code and a message; when arguments are given the message
 * is a java.text.MessageFormat pattern ({0}, {1}, ...).
 */
public class ErrorUtil {
    public static ApiException create(int code, String message, Object[] args) {
        String text = message;
        // A message is formatted only when args are given, so a message with braces and no args is
        // kept as written.
        if (args != null && args.length > 0 && message != null) {
            text = MessageFormat.format(message, args);
        }
        return new ApiException(String.valueOf(code), text);
    }
}
