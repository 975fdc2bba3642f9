package LanbeTra;

/**
 * The statement keywords a provider accepts.
 */
public class SqlKeywords {
    public String[] keywords = new String[0];

    public SqlKeywords() {
    }

    public boolean contains(String keyword) {
        if (keyword == null || keywords == null)
            return false;
        for (int i = 0; i < keywords.length; i++) {
            if (keyword.equalsIgnoreCase(keywords[i]))
                return true;
        }
        return false;
    }
}
