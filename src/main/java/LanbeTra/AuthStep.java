package LanbeTra;

/**
 * An OAuth step: run starts it, onResponse receives the token response (token, url,
 * param:refresh_token, param:expires_in, ...).
 */
public interface AuthStep {
    void run(RequestContext context) throws ApiException;

    /**
     * Takes the values of the token response for the step that run started.
     */
    void onResponse(RequestParams response) throws ApiException;
}
