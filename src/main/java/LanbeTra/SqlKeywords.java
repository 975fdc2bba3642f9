package LanbeTra;

/**
 * The statement keywords a provider accepts.
 */
public class SqlKeywords {
    /**
     * Empty, never null, until filled.
     */
    public String[] keywords = new String[0];

    public SqlKeywords() {
    }
}
