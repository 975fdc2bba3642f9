/*
 * Holds one HTTP response: the status code and reason, the headers stored under lower-cased names,
 * and the raw body bytes, which getText decodes using the charset named in Content-Type.
 */
package LanbeTra;

import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * The response of one HTTP request: status, headers (names in any case) and body.
 */
public class ResponseBuffer {
    private int statusCode;
    private String reason;
    private final Hashtable<String, String> headers = new Hashtable<String, String>();
    /**
     * The body starts as an empty array, and setBytes turns null into one, so getText never
     * decodes null.
     */
    private byte[] bytes = new byte[0];

    public ResponseBuffer() {
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    /** The body as text, in the charset of Content-Type (UTF-8 when none is given). */
    public String getText() {
        String charset = "UTF-8";
        String type = getHeader("Content-Type");
        if (type != null) {
            // The search ignores case, but the cut is made on the original text, e.g. text/xml;
            // Charset="utf-8"; x=1 gives "utf-8"; x=1, which is cut at ';' and unquoted to utf-8.
            int i = type.toLowerCase().indexOf("charset=");
            if (i >= 0) {
                String cs = type.substring(i + 8).trim();
                int semi = cs.indexOf(';');
                if (semi >= 0) {
                    cs = cs.substring(0, semi);
                }
                cs = cs.replace("\"", "").trim();
                // A charset name the runtime does not support leaves UTF-8 in place.
                if (Charset.isSupported(cs)) {
                    charset = cs;
                }
            }
        }
        return new String(bytes, Charset.forName(charset));
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatus(int statusCode, String reason) {
        this.statusCode = statusCode;
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Names are lower-cased both when stored and when read, so lookups ignore case.
     */
    public String getHeader(String name) {
        return name == null ? null : headers.get(name.toLowerCase());
    }

    /**
     * A null name or value is ignored, and a later header with the same name in any case replaces
     * the earlier one.
     */
    public void setHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name.toLowerCase(), value);
        }
    }

    public Hashtable<String, String> getHeaders() {
        return headers;
    }
}
