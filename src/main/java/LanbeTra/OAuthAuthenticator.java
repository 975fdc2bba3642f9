/*
 * Runs the OAuth 2.0 token step against a region-based login endpoint. run fills oauthSettings
 * from the connection settings and request parameters, picks the grant type from the OperationName
 * parameter, and submits a request with this object as the response handler. onResponse then
 * copies the returned token, refresh token, expiry and URL into the request context and commits
 * them.
 */
package LanbeTra;

public class OAuthAuthenticator extends ExactOnlineHelper implements AuthStep, EntityProvider
{

  @Override
  public void run(RequestContext context) throws ApiException
  {
    initialize(context);
    this.requestContext = context;
    ExactConnectionSettings settings = ((ExactConnectionSettings)this.requestContext.getObject("connection"));
    // Default region when the setting is empty.
    String region = settings.get("Region");
    if (ConfigUtil.isEmpty(region))
    {
      region = "United States";
    }
    String login_endpoint = ExactOnlineHelper.getBaseUrl(context, region);
    
    // Drops the user and password entries before the token request is built.
    oauthSettings.remove("authscheme");
    oauthSettings.remove("user");
    oauthSettings.remove("password");
    
    oauthSettings.set("state", context.getParameter("state"));
    oauthSettings.set("access_token_url", login_endpoint + "/api/oauth2/token");
    oauthSettings.set("authorize_url", login_endpoint + "/api/oauth2/auth");
    
    oauthSettings.set("version", "2.0"); // OAuth 2.0

    //the default is "APP" for this driver.
    String authMode = ConfigUtil.orDefault(context.getParameter("authmode"), "APP"); 
    oauthSettings.set("authmode", authMode);
    oauthSettings.setDefault("errormessagepath", "json/error_description", oauthSettings.lookup("errormessagepath"));
    
   // Callback precedence: CallbackUrl parameter, then OAuthCallbackURL, then CallbackURL, then a
   // localhost default.
   String callback_url = ConfigUtil.orDefault(context.getParameter("CallbackUrl"), settings.get("OAuthCallbackURL"));
    if (ConfigUtil.isEmpty(callback_url))
    {
      callback_url = settings.get("CallbackURL");
    }
    callback_url = ConfigUtil.orDefault(callback_url, "http://localhost:12345");
    
    if ((ConfigUtil.isEmpty(this.appSettings.get("CDataApp")) || ConfigUtil.contains(this.appSettings.get("CDataApp"), "CloudHub")) && !ConfigUtil.contains(ConfigUtil.getHost(callback_url), "localhost") && ConfigUtil.isEmpty(oauthSettings.get("state")))
    {
      oauthSettings.set("state", OAuthUtil.defaultState);
    }

    if (callback_url.startsWith("https://oauth.vendor.example/oauth/")) 
    {
      oauthSettings.set("IsCDataApp", "true");
    }

    OAuthUtil.applyCallbackUrl(settings, oauthSettings, callback_url);
    EntityProvider entityProvider = null;
    String requestName = requestContext.getParameter("OperationName");
    
    // OperationName must be present, since equals is called on it. Both token operations use
    // RefreshTokenRequest; any other name uses AccessTokenRequest.
    if (requestName.equals("GetOAuthAccessToken") || requestName.equals("RefreshOAuthAccessToken"))
    {
      if (requestName.equals("GetOAuthAccessToken"))
      {
        oauthSettings.set("grant_type", "Code");
        if (authMode.equalsIgnoreCase("web"))
        {
          oauthSettings.set("verifier", requestContext.getParameter("verifier"));
        }
      }
      else
      { 
        oauthSettings.set("grant_type", "Refresh");
        oauthSettings.set("refresh_token", requestContext.getParameter("OauthRefreshToken"));
        // A refresh always runs in WEB mode, whatever authmode was resolved above.
        oauthSettings.set("authmode", "WEB");
      }
      entityProvider = new RefreshTokenRequest();
    }
    else
    {
      entityProvider = new AccessTokenRequest();
    }
    
    try
    {
      requestContext.submit(entityProvider, oauthSettings, this);
    }
    catch (ApiException ex)
    {
      // An "access_token not expired" error is re-raised as an HTTP-category error with its own
      // code; any other error propagates unchanged.
      if (ConfigUtil.containsText(ConfigUtil.errorText(ex), "access_token not expired", true))
      {
        throw ErrorFactory.toException(new ErrorInfo(ErrorCategory.HTTP, 262146, ConfigUtil.errorText(ex)));
      }
      else
      {
        throw ex;
      }
    }
  }

  @Override
  public String getName()
  {
    return "";
  }
  
  @Override
  public void onResponse(RequestParams params) throws ApiException
  {
    // Response keys map to stored properties: "token" becomes the access token, and the "param:"
    // entries become the refresh token and expiry.
    requestContext.setProperty("oauthaccesstoken", params.get("token"));
    requestContext.setProperty("oauthrefreshtoken", params.get("param:refresh_token"));
    requestContext.setProperty("expiresin", params.get("param:expires_in"));
    requestContext.setProperty("url", params.get("url"));
    requestContext.commitProperties();
  }
}
