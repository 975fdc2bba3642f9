/*
 * Resolves catalog and schema attributes for a connection's divisions and reports them through the
 * request context. connect builds a divisions endpoint URL; when the Division or _division setting
 * is "All", it calls context.execute with this object as page handler until no next page is
 * reported. handlePage sets one catalog/schema pair per call and stores the next-page URL.
 * Otherwise connect reports one fixed schema with the default catalog.
 */
package LanbeTra;

public class DivisionLoader extends ExactOnlineHelper implements PageHandler, EntityProvider {
    RequestContext context;

    private boolean hasNextPage = true;
    private String url = "";

    public DivisionLoader() {
    }

    @Override
    public void connect(final RequestContext context) throws ApiException {
        this.context = context;
        initContext(this.context);
        ExactOnlineHelper.configure(params, this);
        final String region = ((ExactConnectionSettings)this.context.getProperty("connection")).getValue("Region");
        final String division = ExactOnlineHelper.getDivision(this.context, params);
        // The endpoint is the region's base URL, then the API version path, then the division,
        // then /system/Divisions; later pages replace it with the server's next-page link.
        this.url = ExactOnlineHelper.getBaseUrl(context, region) + getApiVersionPath(context) + division + "/system/Divisions";
        if (ConfigUtil.equalsIgnoreCase(((ExactConnectionSettings)context.getProperty("connection")).getValue("Division"), "All") || ConfigUtil.equalsIgnoreCase(((ExactConnectionSettings)context.getProperty("connection")).getValue("_division"), "All")) {
            do {
                // Cleared before every request, so the loop ends unless handlePage sees a
                // non-empty meta:nextpage and sets it again.
                this.hasNextPage = false;
                params.put("urltype", "direct");
                params.put("url", this.url);
                try {
                    this.context.execute(new ResponseParser(), params, this);
                }
                catch (HttpRequestException e) {
                    // Marked non-retryable before handleError decides what to do with the failure.
                    e.setRetryable(false);
                    handleError(flags, e);
                }
            } while (this.hasNextPage);
        }
        else {
            // Without the "All" setting no request is sent; one fixed schema is reported and
            // complete is called once.
            this.context.setAttribute("BaseCatalogName", flags.getDefaultCatalog());
            this.context.setAttribute("BaseSchemaName", "ExactOnline");
            this.context.setAttribute("SchemaName", "ExactOnline");
            this.context.complete();
        }
    }

    @Override
    public String getCatalogName() {
        return "";
    }

    @Override
    public void handlePage(final RequestParams response) throws ApiException {
        this.context.setAttribute("BaseCatalogName", ((ExactConnectionSettings)this.context.getProperty("connection")).getName());
        this.context.setAttribute("BaseSchemaName", response.get("content_properties_code"));
        this.context.setAttribute("SchemaName", response.get("content_properties_code"));
        // A non-empty next-page link both re-arms the loop in connect and becomes the URL of the
        // next request.
        if (!ConfigUtil.isEmpty(response.get("meta:nextpage"))) {
            this.hasNextPage = true;
            this.url = response.get("meta:nextpage");
        }
        this.context.complete();
    }
}
