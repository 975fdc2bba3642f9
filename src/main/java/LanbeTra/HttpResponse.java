package LanbeTra;

/**
 * The response of the HTTP exchange being served: its status line.
 */
class HttpResponse {
    /** Status code and reason phrase. */
    public static class StatusLine {
        private int code = 200;
        private String reason = "OK";

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getReason() {
            return reason;
        }
    }

    private final StatusLine statusLine = new StatusLine();

    public StatusLine statusLine() {
        return statusLine;
    }
}
