/*
 * Static helpers that prepare request parameters and build endpoint URLs for an accounting web
 * API. URLs are composed as base URL, then version path, then division, then resource. The base
 * comes from the connection's "url" property or, when that is empty, a start host whose top-level
 * domain depends on the region. The version path defaults to /api/v1/. The division is taken in
 * this order: an explicit value, the Division setting, a cached "_division" property, or a
 * "current/Me" lookup of CurrentDivision whose result is cached for later calls. getSelectFields
 * supplies a fixed list of field names per table.
 */
package LanbeTra;

public class ExactOnlineHelper
  extends ConfigBase
{
  public static void configure(RequestParams params, ConfigBase config)
    throws ApiException
  {
    // Forces OAuth 2.0, turns off ETags and selects OData version 2, overriding whatever the
    // caller set.
    params.set("OAuthVersion", "2.0");
    params.set("UseEtags", "false");
    params.set("ODataVersion", "2");

    // User, password and auth-scheme parameters are dropped, leaving the OAuth token as the only
    // credential.
    params.remove("authscheme");
    params.remove("user");
    params.remove("password");

    // These parameters name the header and time unit used for retry waits, the header and value
    // that mark an expired token, and the status codes to retry (here only 503).
    params.set("retryHeaderTimeToWaitName", "X-RateLimit-Minutely-Reset");
    params.set("retryHeaderTimeUnit", "UnixMilliTimeStamp");
    params.set("refreshTokenHeaderName", "WWW-Authenticate");
    params.set("refreshTokenHeaderValue", "expired");
    params.set("retrystatuscodes", "503");
    config.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.fff");
  }

  /**
   * Tables are matched with ConfigUtil.isEqual; any name not listed returns null, so callers must
   * handle a null result.
   */
  public static String[] getSelectFields(String tableName)
  {
    String[] fields = null;
    if (ConfigUtil.isEqual(tableName, "Payments")) {
      fields = new String[] { "Account", "AccountBankAccountID", "AccountContact", "BankAccountID", "Document", "EndDate", "EntryDate", "EntryID", "GLAccount", "ID", "InvoiceDate", "InvoiceNumber", "Source", "Status", "TransactionID", "TransactionType" };
    } else if (ConfigUtil.isEqual(tableName, "Receivables")) {
      fields = new String[] { "EndDate", "EndToEndID", "EntryDate", "InvoiceDate", "InvoiceNumber", "Source", "Status", "TransactionType" };
    } else if (ConfigUtil.isEqual(tableName, "Accounts")) {
      fields = new String[] { "Accountant", "BRIN", "Classification", "Code", "Country", "EndDate", "ID", "InvoiceAccount", "IsAccountant", "IsReseller", "IsSales", "IsSupplier", "MainContact", "Modified", "Name", "Parent", "PriceList", "SearchCode", "StartDate", "Status", "Type" };
    } else if (ConfigUtil.isEqual(tableName, "Addresses")) {
      fields = new String[] { "Account", "Contact", "ID", "Main", "Type", "Warehouse" };
    } else if (ConfigUtil.isEqual(tableName, "Contacts")) {
      fields = new String[] { "Account", "ID", "IdentificationDocument", "IdentificationUser", "Person" };
    } else if (ConfigUtil.isEqual(tableName, "QuotationLines")) {
      fields = new String[] { "Item", "LineNumber", "QuotationID", "QuotationNumber", "VersionNumber", "VATCode" };
    } else if (ConfigUtil.isEqual(tableName, "Quotations")) {
      fields = new String[] { "DeliveryAccount", "DeliveryAccountContact", "DeliveryAddress", "Document", "InvoiceAccount", "InvoiceAccountContact", "Opportunity", "OrderAccount", "OrderAccountContact", "Project", "QuotationID", "QuotationNumber", "QuotationDate", "SelectionCode", "Status", "VersionNumber" };
    } else if (ConfigUtil.isEqual(tableName, "DocumentAttachments")) {
      fields = new String[] { "Document", "ID" };
    } else if (ConfigUtil.isEqual(tableName, "Documents")) {
      fields = new String[] { "Account", "Category", "Contact", "Created", "Creator", "Division", "DocumentDate", "DocumentFolder", "FinancialTransactionEntryID", "HID", "ID", "Modified", "Opportunity", "Project", "SalesInvoiceNumber", "Subject", "Type" };
    } else if (ConfigUtil.isEqual(tableName, "GLAccounts")) {
      fields = new String[] { "AssimilatedVATBox", "BelcotaxType", "Code", "Costcenter", "Costunit", "Created", "Creator", "ID", "Modified", "Modifier", "PrivateGLAccount", "SearchCode", "Type", "VATNonDeductibleGLAccount", "YearEndCostGLAccount", "YearEndReflectionGLAccount" };
    } else if (ConfigUtil.isEqual(tableName, "GLClassifications")) {
      fields = new String[] { "Code", "ID", "Name", "Parent", "TaxonomyNamespace", "Type" };
    } else if (ConfigUtil.isEqual(tableName, "TransactionLines")) {
      fields = new String[] { "Account", "CostCenter", "CostUnit", "Date", "Document", "EntryID", "EntryNumber", "FinancialPeriod", "FinancialYear", "GLAccount", "ID", "InvoiceNumber", "JournalCode", "Modified", "OrderNumber", "Project", "Status", "Type", "VATType", "VATCode", "YourRef" };
    } else if (ConfigUtil.isEqual(tableName, "Items")) {
      fields = new String[] { "Class_01", "Class_02", "Class_03", "Class_04", "Class_05", "Class_06", "Class_07", "Class_08", "Class_09", "Class_10", "Code", "EndDate", "GLCosts", "GLRevenue", "GLStock", "ID", "IsMakeItem", "IsPurchaseItem", "IsSalesItem", "IsStockItem", "IsSubcontractedItem", "ItemGroup", "NetWeightUnit", "SearchCode", "StartDate", "Unit" };
    } else if (ConfigUtil.isEqual(tableName, "SalesItem")) {
      fields = new String[] { "Account", "EndDate", "ID", "Item", "Price", "Quantity", "StartDate", "Unit" };
    } else if (ConfigUtil.isEqual(tableName, "ProjectWBS")) {
      fields = new String[] { "DefaultItem", "ID", "Modified", "Parent", "Project", "ProjectTerm", "Type" };
    } else if (ConfigUtil.isEqual(tableName, "SalesInvoiceLines")) {
      fields = new String[] { "CostCenter", "CostUnit", "Employee", "InvoiceID", "GLAccount", "ID", "Item", "LineNumber", "Pricelist", "Project", "Subscription", "TaxSchedule", "VATCode" };
    } else if (ConfigUtil.isEqual(tableName, "SalesInvoices")) {
      fields = new String[] { "Created", "DeliverTo", "DeliverToAddress", "DeliverToContactPerson", "Description", "Document", "InvoiceDate", "InvoiceID", "InvoiceNumber", "InvoiceTo", "InvoiceToContactPerson", "Journal", "Modified", "OrderedBy", "OrderedByContactPerson", "OrderNumber", "PaymentReference", "Salesperson", "SelectionCode", "Status", "TaxSchedule", "Type", "Warehouse", "YourRef" };
    } else if (ConfigUtil.isEqual(tableName, "GoodsDeliveries")) {
      fields = new String[] { "Document", "EntryID", "Warehouse" };
    } else if (ConfigUtil.isEqual(tableName, "GoodsDeliveryLines")) {
      fields = new String[] { "EntryID", "ID", "Item" };
    } else if (ConfigUtil.isEqual(tableName, "SalesOrderLines")) {
      fields = new String[] { "CostCenter", "CostUnit", "ID", "Item", "ItemVersion", "LineNumber", "OrderID", "OrderNumber", "Pricelist", "Project", "ShopOrder", "VATCode" };
    } else if (ConfigUtil.isEqual(tableName, "SalesOrders")) {
      fields = new String[] { "ApprovalStatus", "Approver", "Created", "DeliverTo", "DeliverToContactPerson", "DeliveryAddress", "DeliveryDate", "DeliveryStatus", "Description", "Document", "InvoiceStatus", "InvoiceTo", "InvoiceToContactPerson", "Modified", "OrderDate", "OrderedBy", "OrderedByContactPerson", "OrderID", "OrderNumber", "PaymentReference", "Salesperson", "SelectionCode", "ShippingMethod", "Status", "TaxSchedule", "WarehouseID", "YourRef" };
    } else if (ConfigUtil.isEqual(tableName, "SalesItemPrices")) {
      fields = new String[] { "Account", "ID", "EndDate", "Item", "StartDate", "Unit" };
    }
    return fields;
  }

  /**
   * An empty explicitDivision falls back to getDivision, which may send a network request and
   * throws when no access token is set. Example: no url property, region "Belgium", no version,
   * useBeta true, division "123" and resource "/crm/Accounts" give the start host with domain
   * "be", followed by /api/v1/beta/123/crm/Accounts.
   */
  public static String buildApiUrl(String resource, boolean useBeta, RequestContext context, RequestParams params, String explicitDivision)
    throws ApiException
  {
    String region = ((ExactConnectionSettings)context.getObject("connection")).getProperty("Region");
    String url = ((ExactConnectionSettings)context.getObject("connection")).getProperty("url");
    String apiVersionPath = getApiVersionPath(context);
    String division;
    if (ConfigUtil.isNullOrEmpty(explicitDivision)) {
      division = getDivision(context, params);
    } else {
      division = explicitDivision;
    }
    if (ConfigUtil.isNullOrEmpty(url)) {
      // The version path begins with a slash, so no separator is needed after the domain.
      return "https://start.exactonline." + getDomainForCountry(region) + apiVersionPath + (useBeta ? "beta/" : "") + division + resource;
    }
    return url + apiVersionPath + (useBeta ? "beta/" : "") + division + resource;
  }

  public static String buildSelectUrl(String servicePath, RequestContext context, String entitySet, RequestParams params, String schemaName)
    throws ApiException
  {
    String region = ((ExactConnectionSettings)context.getObject("connection")).getProperty("Region");
    String url = ((ExactConnectionSettings)context.getObject("connection")).getProperty("url");
    String division;
    // Any schema name other than the default schema literal is used as the division itself, so
    // only the default schema triggers division resolution.
    if (!ConfigUtil.isEqual(schemaName, "ExactOnline")) {
      division = schemaName;
    } else {
      division = getDivision(context, params);
    }
    String apiVersionPath = getApiVersionPath(context);
    if (ConfigUtil.isNullOrEmpty(url)) {
      // Unlike buildApiUrl there is no beta segment, and servicePath must carry its own slashes.
      // Example: division "123", servicePath "/crm/" and entitySet "Accounts" end in
      // /api/v1/123/crm/Accounts.
      return "https://start.exactonline." + getDomainForCountry(region) + apiVersionPath + division + servicePath + entitySet;
    }
    return url + apiVersionPath + division + servicePath + entitySet;
  }

  public static String getDivision(RequestContext context, RequestParams params)
    throws ApiException
  {
    // Passes no explicit division, so resolution goes through the settings, then the cache, then a
    // remote lookup.
    return resolveDivision(context, params, null);
  }

  public static String resolveDivision(RequestContext context, RequestParams params, String explicitDivision)
    throws ApiException
  {
    ExactConnectionSettings settings = (ExactConnectionSettings)context.getObject("connection");
    // The token check comes first, so even an explicit division fails without an access token.
    if (ConfigUtil.isNullOrEmpty(params.get("OAuthAccessToken"))) {
      throw ErrorUtil.create(327683, "OAuthAccessToken is required when InitiateOAuth is set to OFF.", new Object[0]);
    }
    if (!ConfigUtil.isNullOrEmpty(explicitDivision)) {
      return explicitDivision;
    }
    String configuredDivision = settings.getProperty("Division");
    String cachedDivision = settings.getProperty("_division");
    String apiVersionPath = getApiVersionPath(context);
    // A configured Division of "All" is treated as unset and falls through to the cache and the
    // lookup.
    if ((!ConfigUtil.isNullOrEmpty(configuredDivision)) && (!ConfigUtil.isEqual(configuredDivision, "All"))) {
      return configuredDivision;
    }
    // _division holds the value stored by an earlier lookup at the end of this method, which
    // avoids a repeated request.
    if ((!ConfigUtil.isNullOrEmpty(cachedDivision)) && (!ConfigUtil.isEqual(cachedDivision, "All"))) {
      return cachedDivision;
    }
    String region = settings.getProperty("Region");
    RequestParams meParams = context.newParams();
    // Works on a fresh parameter set, so the settings below change only the lookup request and not
    // the caller's params.
    ConfigUtil.copyParams(params, meParams, false);
    meParams.set("urltype", "search");
    // Targets current/Me with no division segment, because the division is what is being looked
    // up; only CurrentDivision is selected.
    meParams.set("url", getBaseUrl(context, region) + apiVersionPath + "current/");
    meParams.set("entityset", "Me");
    meParams.set("select", "CurrentDivision");
    meParams.set("OAuthVersion", "2.0");
    // Starts empty so the rows.length checks below stay valid; a failed request does not reach
    // them, because handleUnauthorized always rethrows.
    RequestParams[] rows = new RequestParams[0];
    try
    {
      rows = context.execute(new ResponseReader(), meParams);
    }
    catch (ApiException exception)
    {
      // On a 401 the stored authorization is reset; the error is reported either way.
      handleUnauthorized(settings, exception);
    }
    String currentDivision = rows.length == 0 ? null : rows[0].get("CurrentDivision");
    // If the plain column is empty, the same value is read from the flattened content_properties
    // column.
    if (ConfigUtil.isNullOrEmpty(currentDivision) && rows.length > 0) {
      currentDivision = rows[0].get("content_properties_currentdivision");
    }
    if (ConfigUtil.isNullOrEmpty(currentDivision)) {
      throw ErrorUtil.create(327683, "Unable to retrieve the current Division. Please specify the Division's code in your connection settings.", new Object[0]);
    }
    // Caches the result so later calls return at the cached-division check.
    settings.setProperty("_division", currentDivision);
    return currentDivision;
  }

  /**
   * Any region not listed, for example "United States", gets "com".
   */
  public static String getDomainForCountry(String region)
  {
    String domain = "com";
    if (ConfigUtil.isEqual(region, "United Kingdom")) {
      domain = "co.uk";
    } else if (ConfigUtil.isEqual(region, "The Netherlands")) {
      domain = "nl";
    } else if (ConfigUtil.isEqual(region, "Belgium")) {
      domain = "be";
    } else if (ConfigUtil.isEqual(region, "Germany")) {
      domain = "de";
    } else if (ConfigUtil.isEqual(region, "Spain")) {
      domain = "es";
    } else if (ConfigUtil.isEqual(region, "France")) {
      domain = "fr";
    }
    return domain;
  }

  /**
   * Like buildApiUrl without beta support, but an empty division leaves out the division segment.
   */
  protected static String buildEndpoint(RequestContext context, String region, String division, String resource)
    throws ApiException
  {
    String apiVersionPath = getApiVersionPath(context);
    String apiBaseUrl = getBaseUrl(context, region) + apiVersionPath;
    String endpoint;
    if (ConfigUtil.isNullOrEmpty(division)) {
      endpoint = apiBaseUrl + resource;
    } else {
      endpoint = apiBaseUrl + division + resource;
    }
    return endpoint;
  }

  /**
   * A version setting of "v2" yields "/api/v2/"; an empty or missing setting gives "/api/v1/".
   */
  protected static String getApiVersionPath(RequestContext context)
    throws ApiException
  {
    ExactConnectionSettings settings = (ExactConnectionSettings)context.getObject("connection");
    String version = settings.getProperty("version");
    String apiVersionPath = "/api/v1/";
    if (!ConfigUtil.isNullOrEmpty(version)) {
      apiVersionPath = "/api/" + version + "/";
    }
    return apiVersionPath;
  }

  /**
   * A configured url is returned unchanged; otherwise the region's start host is returned, with no
   * trailing slash.
   */
  protected static String getBaseUrl(RequestContext context, String region)
    throws ApiException
  {
    ExactConnectionSettings settings = (ExactConnectionSettings)context.getObject("connection");
    String url = settings.getProperty("url");
    if (ConfigUtil.isNullOrEmpty(url)) {
      url = "https://start.exactonline." + getDomainForCountry(region);
    }
    return url;
  }

  /**
   * Returns a time zone ID: the five listed European regions share Europe/Berlin, and any unlisted
   * region is UTC.
   */
  protected static String getTimeZone(String region)
  {
    String timeZone = "UTC";
    if (ConfigUtil.isEqual(region, "United States")) {
      timeZone = "America/Chicago";
    } else if ((ConfigUtil.isEqual(region, "Germany")) || (ConfigUtil.isEqual(region, "The Netherlands")) || (ConfigUtil.isEqual(region, "Belgium")) || (ConfigUtil.isEqual(region, "France")) || (ConfigUtil.isEqual(region, "Spain"))) {
      timeZone = "Europe/Berlin";
    } else if (ConfigUtil.isEqual(region, "United Kingdom")) {
      timeZone = "Europe/London";
    }
    return timeZone;
  }

  /**
   * Reads the lowercase "region" key and defaults to "United States", which maps to the "com"
   * domain and America/Chicago.
   */
  protected static String getRegion(ExactConnectionSettings settings)
  {
    String region = settings.getProperty("region");
    if (ConfigUtil.isNullOrEmpty(region)) {
      region = "United States";
    }
    return region;
  }

  /**
   * Resets authorization on an HTTP 401; the exception is rethrown unchanged either way.
   */
  protected static void handleUnauthorized(ExactConnectionSettings settings, ApiException exception)
    throws ApiException
  {
    // Both conditions are needed: an HttpStatusException cause and "401 Unauthorized" in the
    // message.
    if ((ConfigUtil.hasCause(exception, HttpStatusException.class)) && (ConfigUtil.contains(ConfigUtil.messageOf(exception), "401 Unauthorized", true))) {
      settings.resetAuthorization();
    }
    // Because of this throw the method never returns normally, so its callers continue only
    // through the exception path.
    throw exception;
  }
}
