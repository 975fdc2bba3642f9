package LanbeTra;

import java.util.UUID;

/**
 * Small OAuth helpers.
 */
public class OAuthUtil {
    /** The state sent when the caller gives none and the callback is not on this machine. */
    public static String defaultState = UUID.randomUUID().toString();

    /** Stores the callback url in the OAuth settings (as callback_url and redirect_uri). */
    public static void applyCallbackUrl(ExactConnectionSettings settings, RequestParams oauthSettings, String callbackUrl) {
        oauthSettings.set("callback_url", callbackUrl);
        oauthSettings.set("redirect_uri", callbackUrl);
    }
}
