package LanbeTra;

/**
 * The response parser used for a single search (e.g. current/Me): the same Atom parsing as
 * ResponseParser, for a feed or a single entry.
 */
public class ResponseReader extends ResponseParser {
    /**
     * Needs no state of its own; all parsing comes from ResponseParser.
     */
    public ResponseReader() {
    }
}
