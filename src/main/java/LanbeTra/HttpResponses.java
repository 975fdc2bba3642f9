package LanbeTra;

/**
 * The HTTP response being served on the current thread, if any: none here, as nothing in the
 * driver serves HTTP.
 */
final class HttpResponses {
    private HttpResponses() {
    }

    public static HttpResponse current() {
        return null;
    }
}
