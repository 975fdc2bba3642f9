package LanbeTra;

/**
 * The response of the HTTP exchange being served: its status line.
 */
class HttpResponse {
    /** Status code. */
    public static class StatusLine {
        /**
         * A new status line reads 200 until it is set.
         */
        private int code = 200;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    private final StatusLine statusLine = new StatusLine();

    public StatusLine statusLine() {
        return statusLine;
    }
}
