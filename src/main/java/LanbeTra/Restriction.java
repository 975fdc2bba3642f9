package LanbeTra;

/**
 * A condition of the WHERE clause that the query builder marked, whether or not it is pushed to the API: Ultimate for
 * one that decides where the request goes (Division = n sends it to that division).
 */
public class Restriction {
    public enum Kind {
        Ultimate
    }

    /**
     * Either a position from 0 or -1, meaning every value at once.
     */
    private final int index;
    /**
     * Null until setNode is called; getNode returns null before that.
     */
    private QueryNode node;

    /**
     * @param index the position of the value this restriction takes (a parameter or list item), or -1 for all
     */
    public Restriction(Kind kind, int index) {
        this.index = index;
    }

    /** The condition this restriction was found on. */
    public QueryNode getNode() {
        return node;
    }

    public void setNode(QueryNode node) {
        this.node = node;
    }
}
