package LanbeTra;

/**
 * The HTTP response being served on the current thread, if any: the HTTP host sets it.
 */
final class HttpResponses {
    /**
     * One value per thread. setCurrent(null) removes the entry, so a pooled thread keeps no
     * finished response.
     */
    private static final ThreadLocal<HttpResponse> CURRENT = new ThreadLocal<HttpResponse>();

    private HttpResponses() {
    }

    public static HttpResponse current() {
        // Null when nothing has been set on this thread.
        return CURRENT.get();
    }

    /** Sets (or, with null, clears) the current thread's response. */
    public static void setCurrent(HttpResponse response) {
        if (response == null)
            CURRENT.remove();
        else
            CURRENT.set(response);
    }
}
