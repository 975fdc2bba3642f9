package LanbeTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The context one op runs in: named objects ("connection" is the ExactConnectionSettings, also
 * "stream:FileStream", "metadatastore"), the op's input parameters, and the rows it emits. Values
 * set with setAttribute/setValue/setParam go into the current row; complete, finish and commitRow
 * emit it (to the row handler when one is set, else into getRows()). setProperty also keeps the
 * value for commitProperties, which writes the kept values to the connection settings. execute
 * sends an API request described by a RequestParams and hands each record of the response on.
 */
public class RequestContext {
    private final Hashtable<String, Object> objects;
    private RequestParams input;
    private RequestParams row = new RequestParams();
    private final Vector<RequestParams> rows = new Vector<RequestParams>();
    private final RequestParams pendingProperties = new RequestParams();
    private RequestParams options;
    private TableMetadata tableInfo = new TableMetadata();
    private PageHandler rowHandler;

    public RequestContext(ExactConnectionSettings connection, RequestParams input) {
        this.objects = new Hashtable<String, Object>();
        if (connection != null) {
            objects.put("connection", connection);
        }
        this.input = input == null ? new RequestParams() : input;
        this.options = new RequestParams(connection);
    }

    /**
     * The child shares this objects table, not a copy: an object set in a child is seen by the
     * parent and every other child.
     */
    private RequestContext(Hashtable<String, Object> objects, RequestParams input) {
        this.objects = objects;
        this.input = input == null ? new RequestParams() : input;
        this.options = new RequestParams(getConnection());
    }

    /** A context for a nested op: same objects, its own input and rows. */
    public RequestContext createChild(RequestParams childInput) {
        return new RequestContext(objects, childInput);
    }

    // ---- objects

    public Object getObject(String name) {
        // Names are stored in lower case, so lookups ignore case.
        return name == null ? null : objects.get(name.toLowerCase());
    }

    public Object getProperty(String name) {
        return getObject(name);
    }

    public void setObject(String name, Object value) {
        if (value == null) {
            objects.remove(name.toLowerCase());
        } else {
            objects.put(name.toLowerCase(), value);
        }
    }

    public ExactConnectionSettings getConnection() {
        return (ExactConnectionSettings) getObject("connection");
    }

    // ---- input

    public RequestParams getInput() {
        return input;
    }

    public String getParameter(String name) {
        return input.get(name);
    }

    public String getParam(String name) {
        return getParameter(name);
    }

    public String getString(String name) {
        return getParameter(name);
    }

    public RequestParams newParams() {
        return new RequestParams(getConnection());
    }

    /** HTTP options of the connection (timeouts, proxy, ...). */
    public RequestParams getOptions() {
        return options;
    }

    public TableMetadata getTableInfo() {
        return tableInfo;
    }

    // ---- output

    public void setValue(String name, String value) {
        row.set(name, value);
    }

    public void setAttribute(String name, String value) {
        setValue(name, value);
    }

    public void setParam(String name, String value) {
        setValue(name, value);
    }

    public RequestParams getRow() {
        return row;
    }

    public void setRowHandler(PageHandler handler) {
        this.rowHandler = handler;
    }

    /** The rows emitted so far (when no row handler is set). */
    public Vector<RequestParams> getRows() {
        return rows;
    }

    /** Emits the current row and starts a new one. */
    public void commitRow() throws ApiException {
        // The row is swapped before the handler runs, so values set inside the handler start the
        // next row, and a throwing handler still leaves a fresh row.
        RequestParams done = row;
        row = new RequestParams();
        if (rowHandler != null) {
            rowHandler.handlePage(done);
        } else {
            rows.add(done);
        }
    }

    public void complete() throws ApiException {
        commitRow();
    }

    public void finish() throws ApiException {
        commitRow();
    }

    public void setProperty(String name, String value) {
        pendingProperties.set(name, value);
        setValue(name, value);
    }

    /**
     * Writes the token values given to setProperty (names beginning with "oauth", and expiresin
     * as OAuthExpiresIn with OAuthTokenTimestamp) to the connection settings, and emits the row, which holds every value given.
     */
    public void commitProperties() throws ApiException {
        ExactConnectionSettings connection = getConnection();
        if (connection != null) {
            for (Enumeration<String> e = pendingProperties.keys(); e.hasMoreElements(); ) {
                String name = e.nextElement();
                // Only the token values reach the connection: "url" here is the authorization
                // url handed back to the caller, not the connection's base url.
                if (name.toLowerCase().startsWith("oauth")) {
                    connection.setProperty(name, pendingProperties.get(name));
                } else if (name.equalsIgnoreCase("expiresin")) {
                    connection.setProperty("OAuthExpiresIn", pendingProperties.get(name));
                    // The timestamp is the moment of this call in milliseconds, not when the token
                    // was issued.
                    connection.setProperty("OAuthTokenTimestamp", String.valueOf(System.currentTimeMillis()));
                }
            }
        }
        // Cleared even without a connection, so kept values never carry into a later
        // commitProperties.
        pendingProperties.clear();
        commitRow();
    }

    // ---- requests

    /** Runs provider with settings as its input; every row it emits goes to callback.onResponse. */
    public void submit(EntityProvider provider, RequestParams settings, final AuthStep callback) throws ApiException {
        // The child has its own rows; with the handler set, none of them land in this context's
        // getRows.
        RequestContext child = createChild(settings);
        child.setRowHandler(new PageHandler() {
            public void handlePage(RequestParams record) throws ApiException {
                callback.onResponse(record);
            }
        });
        provider.execute(child);
    }

    /** Sends the request and returns every record of the response. */
    public RequestParams[] execute(ResponseReader reader, RequestParams params) throws ApiException {
        final Vector<RequestParams> records = new Vector<RequestParams>();
        execute(reader, params, new PageHandler() {
            public void handlePage(RequestParams record) {
                records.add(record);
            }
        });
        return records.toArray(new RequestParams[records.size()]);
    }

    /**
     * Sends the request described by params (url, urltype, entityset, select, filter, top, skip,
     * orderby, httpmethod, body, OAuthAccessToken) and hands each record of the response to
     * handler. A 401 whose refreshTokenHeaderName header holds refreshTokenHeaderValue refreshes
     * the token once and sends the request again.
     */
    public void execute(ResponseParser parser, RequestParams params, PageHandler handler) throws ApiException {
        // The whole response is read and parsed before the first record is handed on; a handler
        // that throws stops the rest.
        Vector<RequestParams> records = parser.parse(fetch(params, buildUrl(params)).getText());
        for (int i = 0; i < records.size(); i++) {
            handler.handlePage(records.get(i));
        }
    }

    /** Sends the request to url; a 401 for an expired token refreshes it once and sends again. */
    public ResponseBuffer fetch(RequestParams params, String url) throws ApiException {
        try {
            return send(params, url);
        } catch (HttpStatusException ex) {
            // The header check comes before refreshToken, so a 401 for another reason never
            // triggers a refresh; a second 401 after the retry is thrown.
            if (ex.getStatusCode() == 401 && isExpiredToken(params, ex) && refreshToken(params)) {
                // refreshToken put the new token into params, so the resend carries it and the
                // caller's params keep it.
                return send(params, url);
            }
            throw ex;
        }
    }

    private ResponseBuffer send(RequestParams params, String url) throws ApiException {
        HttpRequest request = new HttpRequest(params, getOptions());
        request.setUrl(url);
        // Any body is sent as Atom XML, the format ResponseParser reads.
        if (params.get("body") != null) {
            request.setBody(params.get("body"), "application/atom+xml");
        }
        String token = params.get("OAuthAccessToken");
        // An empty token sends no Authorization header.
        if (token != null && token.length() > 0) {
            request.authorize("Bearer " + token);
        }
        HttpClient client = new HttpClient(request);
        ResponseBuffer buffer = new ResponseBuffer();
        client.setResponse(buffer);
        client.run();
        return buffer;
    }

    private boolean isExpiredToken(RequestParams params, HttpStatusException ex) {
        String header = params.get("refreshTokenHeaderName");
        String value = params.get("refreshTokenHeaderValue");
        if (header == null || value == null) {
            return false;
        }
        String got = ex.getHeader(header);
        // A case-insensitive substring match: value "expired" matches a header "Token Expired".
        return got != null && got.toLowerCase().indexOf(value.toLowerCase()) >= 0;
    }

    /** Refreshes the access token when InitiateOAuth allows it; true when a new token was stored. */
    private boolean refreshToken(RequestParams params) throws ApiException {
        ExactConnectionSettings connection = getConnection();
        // Without a connection, or when refreshing is not allowed, fetch rethrows the 401 as it
        // was.
        if (connection == null || !OAuthUtil.canRefresh(connection)) {
            return false;
        }
        params.set("OAuthAccessToken", OAuthUtil.refresh(connection));
        return true;
    }

    /** urltype "direct": url as it is; otherwise url + entityset + the OData query options. */
    static String buildUrl(RequestParams params) throws ApiException {
        String url = params.get("url");
        if (url == null || url.length() == 0) {
            throw new ApiException("No url was given for the request.");
        }
        String urlType = params.get("urltype");
        if (urlType != null && urlType.equalsIgnoreCase("direct")) {
            // A direct url is sent as it is; entityset and the query options are ignored.
            return url;
        }
        String entitySet = params.get("entityset");
        StringBuilder sb = new StringBuilder(url);
        if (entitySet != null) {
            sb.append(entitySet);
        }
        String[][] options = { { "select", "$select" }, { "filter", "$filter" }, { "orderby", "$orderby" },
            { "top", "$top" }, { "skip", "$skip" } };
        // A url that already has a query continues it with '&'.
        char sep = sb.indexOf("?") >= 0 ? '&' : '?';
        for (String[] option : options) {
            String value = params.get(option[0]);
            if (value != null && value.length() > 0) {
                // Options go in this fixed order and empty ones are left out; any '+' in the
                // encoded value is sent as %20, so a space never reaches the server as '+'.
                sb.append(sep).append(option[1]).append('=').append(AccessTokenRequest.encode(value).replace("+", "%20"));
                sep = '&';
            }
        }
        return sb.toString();
    }
}
