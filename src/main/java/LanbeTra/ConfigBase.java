package LanbeTra;

/**
 * State shared by the ops: the context they run in, the request parameters (which fall back to
 * the connection settings, so params.get("OAuthAccessToken") gives the connection's token), the
 * OAuth settings, the app settings, the connection settings (flags) and the date format of the
 * service.
 */
public class ConfigBase {
    protected RequestContext requestContext;
    /** The context whose HTTP options the op's own requests use. */
    protected RequestContext session;
    protected RequestParams params;
    /** The same bag as params, under the name some ops use. */
    protected RequestParams connectionParams;
    protected RequestParams oauthSettings;
    protected RequestParams appSettings;
    protected ExactConnectionSettings flags;
    protected String dateFormat;

    public ConfigBase() {
    }

    /** The service's date pattern (a .NET-style pattern; "fff" are fractions of a second). */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    protected void initContext(RequestContext context) throws ApiException {
        initialize(context);
    }

    /** Binds the op to context and builds fresh parameter bags over its connection (params: the op's input first). */
    protected void initialize(RequestContext context) throws ApiException {
        if (context == null) {
            throw new ApiException("No request context was given.");
        }
        this.requestContext = context;
        // session and requestContext are the same object.
        this.session = context;
        this.flags = context.getConnection();
        this.params = context.newParams();
        // Overwrite is true, so an input value replaces any value the new bag already holds.
        this.params.putAll(context.getInput(), true);
        // The same object, not a copy: a change made through either name shows under the other.
        this.connectionParams = this.params;
        this.oauthSettings = context.newParams();
        // An empty bag that is not tied to the context.
        this.appSettings = new RequestParams();
    }

    /**
     * Reports a failed request: a 401 clears the stored authorization, then the error is thrown
     * unless it was already reported.
     */
    protected void handleError(ExactConnectionSettings settings, HttpRequestException error) throws ApiException {
        // Only a 401 clears the authorization, and only when settings is given.
        if (error.getStatusCode() == 401 && settings != null) {
            settings.resetAuthorization();
        }
        // The error is marked before it is thrown, so a later call with the same error returns
        // normally instead of throwing again.
        if (!error.isReported()) {
            error.setReported(true);
            throw error;
        }
    }
}
