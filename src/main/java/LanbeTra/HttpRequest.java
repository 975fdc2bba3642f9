package LanbeTra;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One HTTP request: url, method (the httpmethod parameter, default GET), headers, optional body,
 * and the retry settings read from the request parameters (retrystatuscodes,
 * retryHeaderTimeToWaitName, retryHeaderTimeUnit, maxretrycount). Options are the connection's
 * HTTP options (timeout in seconds).
 */
public class HttpRequest {
    private final RequestParams params;
    private final RequestParams options;
    private String url;
    private String method;
    private final Hashtable<String, String> headers = new Hashtable<String, String>();
    private byte[] body;

    public HttpRequest(RequestParams params, RequestParams options) {
        // Null params or options become empty ones, so getParams and getOptions never return null.
        this.params = params == null ? new RequestParams() : params;
        this.options = options == null ? new RequestParams() : options;
        this.url = this.params.get("url");
        String m = this.params.get("httpmethod");
        // The method is upper-cased, so "patch" still takes the MERGE/PATCH path in HttpClient;
        // missing or empty means GET.
        this.method = m == null || m.length() == 0 ? "GET" : m.toUpperCase();
    }

    /** Sets the Authorization header, e.g. "Bearer <token>". */
    public void authorize(String headerValue) {
        setHeader("Authorization", headerValue);
    }

    public RequestParams getParams() {
        return params;
    }

    public RequestParams getOptions() {
        return options;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Matches the name in any case; null when no header matches.
     */
    public String getHeader(String name) {
        for (Enumeration<String> e = headers.keys(); e.hasMoreElements(); ) {
            String k = e.nextElement();
            if (k.equalsIgnoreCase(name)) {
                return headers.get(k);
            }
        }
        return null;
    }

    public Hashtable<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(String text, String contentType) {
        // Null text leaves the request without a body. A null contentType keeps any Content-Type
        // header already set.
        this.body = text == null ? null : ConfigUtil.toBytes(text);
        if (contentType != null) {
            setHeader("Content-Type", contentType);
        }
    }
}
