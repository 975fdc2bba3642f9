package LanbeTra;

/**
 * Static helpers that set request defaults, build Exact Online API URLs and resolve the division
 * an API call is made against.
 */
public class ExactOnlineHelper
  extends ConfigBase
{
  /**
   * Sets the fixed OAuth, OData and retry settings on the request and removes basic-auth
   * credentials, so every call goes through OAuth 2.0 only.
   */
  public static void configure(RequestParams paramRequestParams, ConfigBase paramConfigBase)
    throws ApiException
  {
    paramRequestParams.set("OAuthVersion", "2.0");
    paramRequestParams.set("UseEtags", "false");
    paramRequestParams.set("ODataVersion", "2");

    paramRequestParams.remove("authscheme");
    paramRequestParams.remove("user");
    paramRequestParams.remove("password");

    // A throttled response is retried after the time in this header, which holds a Unix timestamp
    // in milliseconds rather than a delay in seconds.
    paramRequestParams.set("retryHeaderTimeToWaitName", "X-RateLimit-Minutely-Reset");
    paramRequestParams.set("retryHeaderTimeUnit", "UnixMilliTimeStamp");
    // A 401 whose WWW-Authenticate header contains "expired" triggers a token refresh instead of
    // failing the call.
    paramRequestParams.set("refreshTokenHeaderName", "WWW-Authenticate");
    paramRequestParams.set("refreshTokenHeaderValue", "expired");
    paramRequestParams.set("retrystatuscodes", "503");
    // The pattern ends in "fff" for fractional seconds; the parsing done by setDateFormat is not
    // shown, so keep the pattern as it is.
    paramConfigBase.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.fff");
  }

  /**
   * Returns the filterable columns for an entity set, or null for any name not listed. The lookup
   * goes through ConfigUtil.isEqual, so the name must match one of the listed set names.
   */
  public static String[] getSelectFields(String paramString)
  {
    String[] localObject = null;
    if (ConfigUtil.isEqual(paramString, "Payments")) {
      localObject = new String[] { "Account", "AccountBankAccountID", "AccountContact", "BankAccountID", "Document", "EndDate", "EntryDate", "EntryID", "GLAccount", "ID", "InvoiceDate", "InvoiceNumber", "Source", "Status", "TransactionID", "TransactionType" };
    } else if (ConfigUtil.isEqual(paramString, "Receivables")) {
      localObject = new String[] { "EndDate", "EndToEndID", "EntryDate", "InvoiceDate", "InvoiceNumber", "Source", "Status", "TransactionType" };
    } else if (ConfigUtil.isEqual(paramString, "Accounts")) {
      localObject = new String[] { "Accountant", "BRIN", "Classification", "Code", "Country", "EndDate", "ID", "InvoiceAccount", "IsAccountant", "IsReseller", "IsSales", "IsSupplier", "MainContact", "Modified", "Name", "Parent", "PriceList", "SearchCode", "StartDate", "Status", "Type" };
    } else if (ConfigUtil.isEqual(paramString, "Addresses")) {
      localObject = new String[] { "Account", "Contact", "ID", "Main", "Type", "Warehouse" };
    } else if (ConfigUtil.isEqual(paramString, "Contacts")) {
      localObject = new String[] { "Account", "ID", "IdentificationDocument", "IdentificationUser", "Person" };
    } else if (ConfigUtil.isEqual(paramString, "QuotationLines")) {
      localObject = new String[] { "Item", "LineNumber", "QuotationID", "QuotationNumber", "VersionNumber", "VATCode" };
    } else if (ConfigUtil.isEqual(paramString, "Quotations")) {
      localObject = new String[] { "DeliveryAccount", "DeliveryAccountContact", "DeliveryAddress", "Document", "InvoiceAccount", "InvoiceAccountContact", "Opportunity", "OrderAccount", "OrderAccountContact", "Project", "QuotationID", "QuotationNumber", "QuotationDate", "SelectionCode", "Status", "VersionNumber" };
    } else if (ConfigUtil.isEqual(paramString, "DocumentAttachments")) {
      localObject = new String[] { "Document", "ID" };
    } else if (ConfigUtil.isEqual(paramString, "Documents")) {
      localObject = new String[] { "Account", "Category", "Contact", "Created", "Creator", "Division", "DocumentDate", "DocumentFolder", "FinancialTransactionEntryID", "HID", "ID", "Modified", "Opportunity", "Project", "SalesInvoiceNumber", "Subject", "Type" };
    } else if (ConfigUtil.isEqual(paramString, "GLAccounts")) {
      localObject = new String[] { "AssimilatedVATBox", "BelcotaxType", "Code", "Costcenter", "Costunit", "Created", "Creator", "ID", "Modified", "Modifier", "PrivateGLAccount", "SearchCode", "Type", "VATNonDeductibleGLAccount", "YearEndCostGLAccount", "YearEndReflectionGLAccount" };
    } else if (ConfigUtil.isEqual(paramString, "GLClassifications")) {
      localObject = new String[] { "Code", "ID", "Name", "Parent", "TaxonomyNamespace", "Type" };
    } else if (ConfigUtil.isEqual(paramString, "TransactionLines")) {
      localObject = new String[] { "Account", "CostCenter", "CostUnit", "Date", "Document", "EntryID", "EntryNumber", "FinancialPeriod", "FinancialYear", "GLAccount", "ID", "InvoiceNumber", "JournalCode", "Modified", "OrderNumber", "Project", "Status", "Type", "VATType", "VATCode", "YourRef" };
    } else if (ConfigUtil.isEqual(paramString, "Items")) {
      localObject = new String[] { "Class_01", "Class_02", "Class_03", "Class_04", "Class_05", "Class_06", "Class_07", "Class_08", "Class_09", "Class_10", "Code", "EndDate", "GLCosts", "GLRevenue", "GLStock", "ID", "IsMakeItem", "IsPurchaseItem", "IsSalesItem", "IsStockItem", "IsSubcontractedItem", "ItemGroup", "NetWeightUnit", "SearchCode", "StartDate", "Unit" };
    } else if (ConfigUtil.isEqual(paramString, "SalesItem")) {
      localObject = new String[] { "Account", "EndDate", "ID", "Item", "Price", "Quantity", "StartDate", "Unit" };
    } else if (ConfigUtil.isEqual(paramString, "ProjectWBS")) {
      localObject = new String[] { "DefaultItem", "ID", "Modified", "Parent", "Project", "ProjectTerm", "Type" };
    } else if (ConfigUtil.isEqual(paramString, "SalesInvoiceLines")) {
      localObject = new String[] { "CostCenter", "CostUnit", "Employee", "InvoiceID", "GLAccount", "ID", "Item", "LineNumber", "Pricelist", "Project", "Subscription", "TaxSchedule", "VATCode" };
    } else if (ConfigUtil.isEqual(paramString, "SalesInvoices")) {
      localObject = new String[] { "Created", "DeliverTo", "DeliverToAddress", "DeliverToContactPerson", "Description", "Document", "InvoiceDate", "InvoiceID", "InvoiceNumber", "InvoiceTo", "InvoiceToContactPerson", "Journal", "Modified", "OrderedBy", "OrderedByContactPerson", "OrderNumber", "PaymentReference", "Salesperson", "SelectionCode", "Status", "TaxSchedule", "Type", "Warehouse", "YourRef" };
    } else if (ConfigUtil.isEqual(paramString, "GoodsDeliveries")) {
      localObject = new String[] { "Document", "EntryID", "Warehouse" };
    } else if (ConfigUtil.isEqual(paramString, "GoodsDeliveryLines")) {
      localObject = new String[] { "EntryID", "ID", "Item" };
    } else if (ConfigUtil.isEqual(paramString, "SalesOrderLines")) {
      localObject = new String[] { "CostCenter", "CostUnit", "ID", "Item", "ItemVersion", "LineNumber", "OrderID", "OrderNumber", "Pricelist", "Project", "ShopOrder", "VATCode" };
    } else if (ConfigUtil.isEqual(paramString, "SalesOrders")) {
      localObject = new String[] { "ApprovalStatus", "Approver", "Created", "DeliverTo", "DeliverToContactPerson", "DeliveryAddress", "DeliveryDate", "DeliveryStatus", "Description", "Document", "InvoiceStatus", "InvoiceTo", "InvoiceToContactPerson", "Modified", "OrderDate", "OrderedBy", "OrderedByContactPerson", "OrderID", "OrderNumber", "PaymentReference", "Salesperson", "SelectionCode", "ShippingMethod", "Status", "TaxSchedule", "WarehouseID", "YourRef" };
    } else if (ConfigUtil.isEqual(paramString, "SalesItemPrices")) {
      localObject = new String[] { "Account", "ID", "EndDate", "Item", "StartDate", "Unit" };
    }
    return localObject;
  }

  public static String buildApiUrl(String paramString1, boolean paramBoolean, RequestContext paramRequestContext, RequestParams paramRequestParams, String paramString2)
    throws ApiException
  {
    String str1 = ((ExactConnectionSettings)paramRequestContext.getObject("connection")).getProperty("Region");
    String str2 = ((ExactConnectionSettings)paramRequestContext.getObject("connection")).getProperty("url");
    String str3 = getApiVersionPath(paramRequestContext);
    String str4;
    // An explicit division argument wins; otherwise one is resolved, which may make a network
    // call.
    if (ConfigUtil.isNullOrEmpty(paramString2)) {
      str4 = getDivision(paramRequestContext, paramRequestParams);
    } else {
      str4 = paramString2;
    }
    // A configured url replaces the region-derived host; it is used as is, so it must not end with
    // a slash.
    if (ConfigUtil.isNullOrEmpty(str2)) {
      return "https://start.exactonline." + getDomainForCountry(str1) + str3 + (paramBoolean ? "beta/" : "") + str4 + paramString1;
    }
    return str2 + str3 + (paramBoolean ? "beta/" : "") + str4 + paramString1;
  }

  /**
   * The value "ExactOnline" in the last argument means "no division given", so the division is
   * resolved; any other value is used as the division itself.
   */
  public static String buildSelectUrl(String paramString1, RequestContext paramRequestContext, String paramString2, RequestParams paramRequestParams, String paramString3)
    throws ApiException
  {
    String str1 = ((ExactConnectionSettings)paramRequestContext.getObject("connection")).getProperty("Region");
    String str2 = ((ExactConnectionSettings)paramRequestContext.getObject("connection")).getProperty("url");
    String str3;
    if (!ConfigUtil.isEqual(paramString3, "ExactOnline")) {
      str3 = paramString3;
    } else {
      str3 = getDivision(paramRequestContext, paramRequestParams);
    }
    String str4 = getApiVersionPath(paramRequestContext);
    if (ConfigUtil.isNullOrEmpty(str2)) {
      return "https://start.exactonline." + getDomainForCountry(str1) + str4 + str3 + paramString1 + paramString2;
    }
    return str2 + str4 + str3 + paramString1 + paramString2;
  }

  public static String getDivision(RequestContext paramRequestContext, RequestParams paramRequestParams)
    throws ApiException
  {
    return resolveDivision(paramRequestContext, paramRequestParams, null);
  }

  /**
   * Resolution order: the explicit argument, then the Division setting, then the cached _division,
   * then a live "current/Me" query. "All" does not count as a concrete division and falls through
   * to the next step.
   */
  public static String resolveDivision(RequestContext paramRequestContext, RequestParams paramRequestParams, String paramString)
    throws ApiException
  {
    Object localObject2 = (ExactConnectionSettings)paramRequestContext.getObject("connection");
    // The token is checked before the explicit-division shortcut, so a missing token always fails
    // here even when a division is given.
    if (ConfigUtil.isNullOrEmpty(paramRequestParams.get("OAuthAccessToken"))) {
      throw ErrorUtil.create(327683, "OAuthAccessToken is required when InitiateOAuth is set to OFF.", new Object[0]);
    }
    if (!ConfigUtil.isNullOrEmpty(paramString)) {
      return paramString;
    }
    String str1 = ((ExactConnectionSettings)localObject2).getProperty("Division");
    String str2 = ((ExactConnectionSettings)localObject2).getProperty("_division");
    String str3 = getApiVersionPath(paramRequestContext);
    if ((!ConfigUtil.isNullOrEmpty(str1)) && (!ConfigUtil.isEqual(str1, "All"))) {
      return str1;
    }
    if ((!ConfigUtil.isNullOrEmpty(str2)) && (!ConfigUtil.isEqual(str2, "All"))) {
      return str2;
    }
    String str4 = ((ExactConnectionSettings)localObject2).getProperty("Region");
    // A copy of the caller's params is used so the Me query's url, entityset and select do not
    // leak into the caller's request.
    RequestParams localRequestParams = paramRequestContext.newParams();
    ConfigUtil.copyParams(paramRequestParams, localRequestParams, false);
    localRequestParams.set("urltype", "search");
    localRequestParams.set("url", getBaseUrl(paramRequestContext, str4) + str3 + "current/");
    localRequestParams.set("entityset", "Me");
    localRequestParams.set("select", "CurrentDivision");
    localRequestParams.set("OAuthVersion", "2.0");
    RequestParams[] arrayOfRequestParams = new RequestParams[0];
    try
    {
      arrayOfRequestParams = paramRequestContext.execute(new ResponseReader(), localRequestParams);
    }
    catch (ApiException localApiException)
    {
      // On a 401 the stored authorization is reset; the error is reported either way.
      if ((ConfigUtil.hasCause(localApiException, HttpStatusException.class)) && (ConfigUtil.contains(ConfigUtil.messageOf(localApiException), "401 Unauthorized", true))) {
        ((ExactConnectionSettings)localObject2).resetAuthorization();
      }
      throw localApiException;
    }
    // The value can come back under either column name depending on the response shape, so both
    // are tried.
    String str5 = arrayOfRequestParams.length == 0 ? null : arrayOfRequestParams[0].get("CurrentDivision");
    if (ConfigUtil.isNullOrEmpty(str5) && arrayOfRequestParams.length > 0) {
      str5 = arrayOfRequestParams[0].get("content_properties_currentdivision");
    }
    if (ConfigUtil.isNullOrEmpty(str5)) {
      throw ErrorUtil.create(327683, "Unable to retrieve the current Division. Please specify the Division's code in your connection settings.", new Object[0]);
    }
    ((ExactConnectionSettings)localObject2).setProperty("_division", str5);
    return str5;
  }

  /**
   * Maps a region name to the top-level domain of start.exactonline.<tld>. Unknown or null
   * regions, including "United States", give "com".
   */
  public static String getDomainForCountry(String paramString)
  {
    Object localObject = "com";
    if (ConfigUtil.isEqual(paramString, "United Kingdom")) {
      localObject = "co.uk";
    } else if (ConfigUtil.isEqual(paramString, "The Netherlands")) {
      localObject = "nl";
    } else if (ConfigUtil.isEqual(paramString, "Belgium")) {
      localObject = "be";
    } else if (ConfigUtil.isEqual(paramString, "Germany")) {
      localObject = "de";
    } else if (ConfigUtil.isEqual(paramString, "Spain")) {
      localObject = "es";
    } else if (ConfigUtil.isEqual(paramString, "France")) {
      localObject = "fr";
    }
    return (String)localObject;
  }

  /**
   * Joins base URL, API version path, optional division and resource. A null or empty division is
   * left out entirely.
   */
  protected static String buildEndpoint(RequestContext paramRequestContext, String paramString1, String paramString2, String paramString3)
    throws ApiException
  {
    String str1 = getApiVersionPath(paramRequestContext);
    String str2 = getBaseUrl(paramRequestContext, paramString1) + str1;
    String str3;
    if (ConfigUtil.isNullOrEmpty(paramString2)) {
      str3 = str2 + paramString3;
    } else {
      str3 = str2 + paramString2 + paramString3;
    }
    return str3;
  }

  /**
   * Defaults to "/api/v1/". A version such as "v2" gives "/api/v2/", and the value is inserted
   * without validation.
   */
  protected static String getApiVersionPath(RequestContext paramRequestContext)
    throws ApiException
  {
    ExactConnectionSettings localExactConnectionSettings = (ExactConnectionSettings)paramRequestContext.getObject("connection");
    String str2 = localExactConnectionSettings.getProperty("version");
    String str1 = "/api/v1/";
    if (!ConfigUtil.isNullOrEmpty(str2)) {
      str1 = "/api/" + str2 + "/";
    }
    return str1;
  }

  protected static String getBaseUrl(RequestContext paramRequestContext, String paramString)
    throws ApiException
  {
    ExactConnectionSettings localExactConnectionSettings = (ExactConnectionSettings)paramRequestContext.getObject("connection");
    String str = localExactConnectionSettings.getProperty("url");
    if (ConfigUtil.isNullOrEmpty(str)) {
      str = "https://start.exactonline." + getDomainForCountry(paramString);
    }
    return str;
  }

  /**
   * Gives the IANA zone for a region. The five mainland EU regions share Europe/Berlin, and any
   * unlisted region gives UTC.
   */
  protected static String getTimeZone(String paramString)
  {
    String str = "UTC";
    if (ConfigUtil.isEqual(paramString, "United States")) {
      str = "America/Chicago";
    } else if ((ConfigUtil.isEqual(paramString, "Germany")) || (ConfigUtil.isEqual(paramString, "The Netherlands")) || (ConfigUtil.isEqual(paramString, "Belgium")) || (ConfigUtil.isEqual(paramString, "France")) || (ConfigUtil.isEqual(paramString, "Spain"))) {
      str = "Europe/Berlin";
    } else if (ConfigUtil.isEqual(paramString, "United Kingdom")) {
      str = "Europe/London";
    }
    return str;
  }

  /**
   * The "region" key here is lowercase while other methods read "Region"; lookup case-sensitivity
   * depends on ExactConnectionSettings. Empty values default to "United States".
   */
  protected static String getRegion(ExactConnectionSettings paramExactConnectionSettings)
  {
    String str = paramExactConnectionSettings.getProperty("region");
    if (ConfigUtil.isNullOrEmpty(str)) {
      str = "United States";
    }
    return str;
  }

  /**
   * Resets authorization on an HTTP 401; the exception is rethrown unchanged either way.
   */
  protected static void handleUnauthorized(ExactConnectionSettings paramExactConnectionSettings, ApiException paramApiException)
    throws ApiException
  {
    if ((ConfigUtil.hasCause(paramApiException, HttpStatusException.class)) && (ConfigUtil.contains(ConfigUtil.messageOf(paramApiException), "401 Unauthorized", true))) {
      paramExactConnectionSettings.resetAuthorization();
    }
    throw paramApiException;
  }
}
