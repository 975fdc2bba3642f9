package LanbeTra;

/**
 * The server answered with an error status. The message is "<code> <reason>" followed by the
 * API's message (OData error message, OAuth error_description, else the body), e.g. "401 Unauthorized: token expired".
 */
public class HttpStatusException extends HttpRequestException {
    private static final long serialVersionUID = 1L;

    private final String body;
    private final java.util.Hashtable<String, String> headers = new java.util.Hashtable<String, String>();

    public HttpStatusException(int statusCode, String reason, String body) {
        // With no API message the text is only "<code> <reason>", e.g. "404 Not Found"; a null
        // reason leaves "404 ".
        super(statusCode, statusCode + " " + (reason == null ? "" : reason) + (apiMessage(body).length() == 0 ? "" : ": " + apiMessage(body)));
        this.body = body;
    }

    /**
     * Captures the text of the first message element, with or without a namespace prefix and
     * attributes, up to the next '<'.
     */
    private static final java.util.regex.Pattern MESSAGE = java.util.regex.Pattern.compile("<(?:\\w+:)?message[^>]*>([^<]*)<");

    static String apiMessage(String body) {
        java.util.regex.Matcher m = MESSAGE.matcher(body == null ? "" : body);
        if (m.find()) {
            // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
            return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        }
        // Next come the JSON fields "value" and then "error_description". Failing both, the
        // trimmed body is used, or "" for a null body.
        String json = RefreshTokenRequest.field(body, "value");
        json = json != null ? json : RefreshTokenRequest.field(body, "error_description");
        return json != null ? json : body == null ? "" : body.trim();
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
            // Names are stored lower-cased, so the same name in another case replaces the earlier
            // value. Null names and values are ignored.
            headers.put(name.toLowerCase(), value);
        }
    }
}
