package LanbeTra;

/**
 * Receives errors raised by a stream component.
 */
interface EventSink {
    /**
     * Called once for each error, with the component's code and message.
     */
    void fireError(int code, String message);
}
