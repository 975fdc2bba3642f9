package LanbeTra;

/**
 * The server answered with an error status. The message is "<code> <reason>" followed by the
 * error text of the body when there is one, e.g. "401 Unauthorized: token expired".
 */
public class HttpStatusException extends HttpRequestException {
    private static final long serialVersionUID = 1L;

    private final String reason;
    private final String body;
    private final java.util.Hashtable<String, String> headers = new java.util.Hashtable<String, String>();

    public HttpStatusException(int statusCode, String reason, String body) {
        super(statusCode, statusCode + " " + (reason == null ? "" : reason)
            + (body == null || body.length() == 0 ? "" : ": " + body));
        this.reason = reason;
        this.body = body;
    }

    public String getReason() {
        return reason;
    }

    public String getBody() {
        return body;
    }

    /** A response header, by name in any case; null when absent. */
    public String getHeader(String name) {
        return name == null ? null : headers.get(name.toLowerCase());
    }

    public void setHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name.toLowerCase(), value);
        }
    }
}
