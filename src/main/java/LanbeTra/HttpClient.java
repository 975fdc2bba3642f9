/*
 * Sends one HttpRequest through java.net.HttpURLConnection and records the status, the first value
 * of each response header and the body in a ResponseBuffer. run calls sendOnce in a loop. A status
 * below 400 ends the loop. A status named in the retrystatuscodes parameter is sent again, up to
 * maxretrycount times, after the pause that waitMillis works out from the buffered headers. Any
 * other error status becomes an HttpStatusException. I/O failures and interruption surface as
 * HttpRequestException.
 */
package LanbeTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Sends an HttpRequest with java.net.HttpURLConnection and fills the ResponseBuffer. A status
 * listed in retrystatuscodes is retried (up to maxretrycount times, default 3) after the wait
 * given by the retryHeaderTimeToWaitName header: an absolute Unix time in milliseconds when
 * retryHeaderTimeUnit is UnixMilliTimeStamp, else seconds. Any status of 400 or more then
 * raises an HttpStatusException carrying the response headers.
 */
public class HttpClient {
    private final HttpRequest request;
    /**
     * The same buffer is written by every attempt, so run and waitMillis always read the latest
     * attempt's status and headers.
     */
    private ResponseBuffer response = new ResponseBuffer();

    public HttpClient(HttpRequest request) {
        this.request = request;
    }

    /**
     * To take effect this must be called before run, because sendOnce writes into whatever buffer
     * this field holds at that moment.
     */
    public void setResponse(ResponseBuffer response) {
        this.response = response;
    }

    public void run() throws ApiException {
        RequestParams params = request.getParams();
        // attempt counts retries, not sends: with the default of 3, a status that keeps being
        // retried is sent at most 4 times.
        int maxRetries = ConfigUtil.toInt(params.get("maxretrycount"), 3);
        int attempt = 0;
        while (true) {
            sendOnce();
            int status = response.getStatusCode();
            if (status < 400) {
                return;
            }
            // Example: with retrystatuscodes "429, 503", a 503 is retried, while a 500 falls
            // straight through to the exception below.
            if (attempt < maxRetries && isRetryStatus(params.get("retrystatuscodes"), status)) {
                attempt++;
                sleep(waitMillis(params));
                continue;
            }
            // Headers are copied one by one into the exception's own table, which it keys in lower
            // case so that callers can read them by any case.
            HttpStatusException ex = new HttpStatusException(status, response.getReason(), response.getText());
            for (Enumeration<String> e = response.getHeaders().keys(); e.hasMoreElements(); ) {
                String name = e.nextElement();
                ex.setHeader(name, response.getHeader(name));
            }
            throw ex;
        }
    }

    /**
     * Entries are trimmed and compared as text, so "429, 503" matches 503. A null list retries
     * nothing.
     */
    private static boolean isRetryStatus(String list, int status) {
        if (list == null) {
            return false;
        }
        for (String s : list.split(",")) {
            if (s.trim().equals(String.valueOf(status))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pause stays 1000 ms when no header name is configured or the header is absent, blank or
     * not a whole number. Example: a value of "5" in seconds gives 5000 ms. A UnixMilliTimeStamp
     * 2000 ms ahead of now gives about 2000 ms. A time already past goes negative and is clamped
     * to 0.
     */
    private long waitMillis(RequestParams params) {
        String header = params.get("retryHeaderTimeToWaitName");
        String value = header == null ? null : response.getHeader(header);
        long wait = 1000L;
        if (value != null && value.trim().length() > 0) {
            try {
                long n = Long.parseLong(value.trim());
                if ("UnixMilliTimeStamp".equalsIgnoreCase(params.get("retryHeaderTimeUnit"))) {
                    wait = n - System.currentTimeMillis();
                } else {
                    wait = n * 1000L;
                }
            } catch (NumberFormatException e) {
                wait = 1000L;
            }
        }
        if (wait < 0) {
            wait = 0;
        }
        return wait;
    }

    /**
     * Restoring the interrupt flag lets code further up still see the interruption, and the
     * exception ends the retry loop.
     */
    private static void sleep(long millis) throws ApiException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new HttpRequestException("The request was interrupted.", e);
        }
    }

    private void sendOnce() throws ApiException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // The Timeout option is in seconds, with a default of 60. Zero or a negative value
            // leaves the connection's own timeouts in place.
            int timeout = ConfigUtil.toInt(request.getOptions().get("Timeout"), 60);
            if (timeout > 0) {
                conn.setConnectTimeout(timeout * 1000);
                conn.setReadTimeout(timeout * 1000);
            }
            String method = request.getMethod();
            // HttpURLConnection.setRequestMethod rejects verbs outside its fixed set, PATCH among
            // them. These verbs therefore go out as POST, with X-HTTP-Method naming the real one.
            if ("MERGE".equals(method) || "PATCH".equals(method)) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("X-HTTP-Method", method);
            } else {
                conn.setRequestMethod(method);
            }
            conn.setInstanceFollowRedirects(true);
            // getHeader matches without case, so a caller's "accept" header also suppresses this
            // default.
            if (request.getHeader("Accept") == null) {
                conn.setRequestProperty("Accept", "application/atom+xml, application/xml, application/json, */*");
            }
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] body = request.getBody();
            // Output is enabled only when there is a body, so bodiless requests keep their method
            // unchanged.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // getResponseCode sends the request and reads the status line. It does not throw for
            // error statuses, which is why run can inspect them.
            int status = conn.getResponseCode();
            response.setStatus(status, conn.getResponseMessage());
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                // The status line is reported under a null key and is skipped here. For
                // multi-valued headers, only the first value is kept.
                if (h.getKey() != null && h.getValue() != null && !h.getValue().isEmpty()) {
                    response.setHeader(h.getKey(), h.getValue().get(0));
                }
            }
            // getInputStream throws for statuses of 400 or more, so the error stream is read
            // instead. That stream may be null when there is no body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.setBytes(readAll(in));
        } catch (IOException e) {
            throw new HttpRequestException("HTTP request to " + request.getUrl() + " failed: " + e.getMessage(), e);
        } finally {
            // Runs on success and on failure, releasing the connection after each attempt.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A null stream yields an empty array. The stream is closed even when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
