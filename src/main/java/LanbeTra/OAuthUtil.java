package LanbeTra;

import java.util.UUID;

/**
 * Small OAuth helpers, and the token refresh at connect (initiate) and on an expired token.
 */
public class OAuthUtil {
    /** The state sent when the caller gives none and the callback is not on this machine. */
    public static String defaultState = UUID.randomUUID().toString();

    /** Stores the callback url in the OAuth settings (as callback_url and redirect_uri). */
    public static void applyCallbackUrl(ExactConnectionSettings settings, RequestParams oauthSettings, String callbackUrl) {
        oauthSettings.set("callback_url", callbackUrl);
        oauthSettings.set("redirect_uri", callbackUrl);
    }

    /** True with InitiateOAuth REFRESH or GETANDREFRESH and a refresh token set. */
    static boolean canRefresh(ExactConnectionSettings settings) {
        String mode = settings.getProperty("InitiateOAuth");
        return ("REFRESH".equalsIgnoreCase(mode) || "GETANDREFRESH".equalsIgnoreCase(mode))
            && !ConfigUtil.isEmpty(settings.getProperty("OAuthRefreshToken"));
    }

    /** At connect: gets an access token when refreshing is allowed and there is none or it has expired. */
    public static void initiate(ExactConnectionSettings settings) throws ApiException {
        if (!canRefresh(settings)) {
            return;
        }
        long expiresIn = ConfigUtil.toInt(settings.getProperty("OAuthExpiresIn"), -1);
        long since = Long.parseLong(ConfigUtil.ifEmpty(settings.getProperty("OAuthTokenTimestamp"), "0"));
        if (ConfigUtil.isEmpty(settings.getProperty("OAuthAccessToken"))
            || expiresIn >= 0 && since > 0 && System.currentTimeMillis() >= since + expiresIn * 1000) {
            refresh(settings);
        }
    }

    /** Runs RefreshOAuthAccessToken (the tokens are kept in settings) and returns the new access token. */
    static String refresh(ExactConnectionSettings settings) throws ApiException {
        RequestParams input = new RequestParams();
        input.set("OperationName", "RefreshOAuthAccessToken");
        input.set("OAuthRefreshToken", settings.getProperty("OAuthRefreshToken"));
        new OAuthAuthenticator().run(new RequestContext(settings, input));
        return settings.getProperty("OAuthAccessToken");
    }
}
