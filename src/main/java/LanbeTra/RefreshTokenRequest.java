/*
 * Builds an urlencoded form from the request inputs, choosing the refresh or authorization-code
 * grant, then posts it through HttpClient into a ResponseBuffer and reads the answer text. The
 * JSON is not parsed as a tree: the FIELD pattern scans for every "name": value pair at any depth,
 * and each match becomes a context value before the single row is committed. When the server
 * answers with an error status, the same scan pulls the message out of the error body. field and
 * unescape serve both the success and the error paths.
 */
package LanbeTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The OAuth 2.0 token request: POSTs a form to access_token_url, with grant_type Code
 * (authorization_code with the verifier as code) or Refresh (refresh_token), client id and
 * secret, and emits one row from the JSON answer: token (access_token) and param:<name> for the
 * other fields. An error answer is raised with its error_description.
 */
public class RefreshTokenRequest implements EntityProvider {
    /**
     * Group 1 is the key, group 2 the whole value (quoted string, number, true, false or null),
     * and group 3 the string content without quotes, set only for quoted values; "expires_in":
     * 3600 gives group 2 "3600" and a null group 3.
     */
    private static final Pattern FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.eE+]+|true|false|null)");

    public RefreshTokenRequest() {
    }

    @Override
    public void execute(RequestContext context) throws ApiException {
        RequestParams s = context.getInput();
        String tokenUrl = s.get("access_token_url");
        if (tokenUrl == null || tokenUrl.length() == 0) {
            throw new ApiException("No OAuth token url is set.");
        }
        StringBuilder form = new StringBuilder();
        String grant = s.get("grant_type");
        // Any other grant_type, null included, takes the authorization-code path.
        if ("Refresh".equalsIgnoreCase(grant)) {
            String refresh = s.get("refresh_token");
            if (refresh == null || refresh.length() == 0) {
                throw new ApiException("OAuthRefreshToken is required to refresh the access token.");
            }
            add(form, "grant_type", "refresh_token");
            add(form, "refresh_token", refresh);
        } else {
            String code = s.get("verifier");
            if (code == null || code.length() == 0) {
                throw new ApiException("The OAuth verifier (authorization code) is required to get an access token.");
            }
            add(form, "grant_type", "authorization_code");
            add(form, "code", code);
            // add drops null values, so redirect_uri, client_id and client_secret are left out of
            // the form when unset.
            add(form, "redirect_uri", s.get("callback_url"));
        }
        add(form, "client_id", s.get("OAuthClientId"));
        add(form, "client_secret", s.get("OAuthClientSecret"));

        RequestParams params = new RequestParams();
        params.set("url", tokenUrl);
        params.set("httpmethod", "POST");
        HttpRequest request = new HttpRequest(params, context.getOptions());
        request.setBody(form.toString(), "application/x-www-form-urlencoded");
        request.setHeader("Accept", "application/json");
        HttpClient client = new HttpClient(request);
        ResponseBuffer buffer = new ResponseBuffer();
        client.setResponse(buffer);
        String text;
        try {
            client.run();
            text = buffer.getText();
        } catch (HttpStatusException ex) {
            // The error body's error_description is preferred, then its error field, then the
            // exception's own message.
            String description = field(ex.getBody(), "error_description");
            if (description == null) {
                description = field(ex.getBody(), "error");
            }
            throw new HttpRequestException(ex.getStatusCode(), description == null ? ex.getMessage() : description, ex);
        }
        Matcher m = FIELD.matcher(text);
        boolean found = false;
        while (m.find()) {
            String name = m.group(1);
            // A quoted value is unescaped; a bare number or literal is kept as its raw text.
            String value = m.group(3) != null ? unescape(m.group(3)) : m.group(2);
            // Values whose text is null are skipped, so no column is set for them.
            if ("null".equals(value)) {
                continue;
            }
            if ("access_token".equals(name)) {
                context.setValue("token", value);
                found = true;
            } else {
                context.setValue("param:" + name, value);
            }
        }
        // found is set only by a non-null access_token, so a 2xx answer without one fails, using
        // its error_description when present.
        if (!found) {
            String description = field(text, "error_description");
            throw new ApiException(description == null ? "The token response holds no access_token." : description);
        }
        context.commitRow();
    }

    private static void add(StringBuilder form, String name, String value) {
        if (value == null) {
            return;
        }
        // The separator goes only between pairs, giving a=1&b=2.
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(name).append('=').append(AccessTokenRequest.encode(value));
    }

    /**
     * Returns the value of the first pair whose key matches, at any nesting depth, or null when
     * there is none.
     */
    static String field(String json, String name) {
        if (json == null) {
            return null;
        }
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            if (m.group(1).equals(name)) {
                return m.group(3) != null ? unescape(m.group(3)) : m.group(2);
            }
        }
        return null;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                switch (n) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'u':
                        if (i + 4 < s.length()) {
                            sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                        }
                        break;
                    // Other escapes, such as \" or \\, yield the character after the backslash.
                    default: sb.append(n);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
