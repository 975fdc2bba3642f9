/*
 * Builds the OAuth authorization URL from the input settings and emits it as a single row with one
 * column, url. execute fails when authorize_url is missing or empty. It then adds client_id,
 * redirect_uri, response_type and state through append, which URL-encodes each value as UTF-8,
 * skips empty values and passes on the separator for the next parameter.
 */
package LanbeTra;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The OAuth step that gives the authorization url: authorize_url with client_id, redirect_uri,
 * response_type=code and state. The url is emitted as one row (url).
 */
public class AccessTokenRequest implements EntityProvider {
    public AccessTokenRequest() {
    }

    @Override
    public void execute(RequestContext context) throws ApiException {
        RequestParams s = context.getInput();
        String authorizeUrl = s.get("authorize_url");
        if (authorizeUrl == null || authorizeUrl.length() == 0) {
            throw new ApiException("No OAuth authorization url is set.");
        }
        StringBuilder url = new StringBuilder(authorizeUrl);
        // If the base URL already has a query, the first parameter joins with '&'. Otherwise it
        // joins with '?'. For example, with no '?', an empty OAuthClientId and an empty
        // callback_url, the URL ends in "?response_type=code".
        char sep = authorizeUrl.indexOf('?') >= 0 ? '&' : '?';
        sep = append(url, sep, "client_id", s.get("OAuthClientId"));
        sep = append(url, sep, "redirect_uri", s.get("callback_url"));
        sep = append(url, sep, "response_type", "code");
        append(url, sep, "state", s.get("state"));
        context.setValue("url", url.toString());
        context.commitRow();
    }

    /**
     * Returns the separator the next parameter must use. A skipped value keeps the incoming one,
     * so a leading '?' is never lost.
     */
    private static char append(StringBuilder url, char sep, String name, String value) {
        if (value == null || value.length() == 0) {
            return sep;
        }
        url.append(sep).append(name).append('=').append(encode(value));
        return '&';
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
