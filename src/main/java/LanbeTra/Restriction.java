package LanbeTra;

/**
 * A condition of the WHERE clause that the query builder marked for the request, whether or not the WHERE clause
 * is pushed to the API: Ultimate for the one that decides where the request goes (the division), Key for one that
 * names the rows by key (UPDATE and DELETE act on them directly).
 */
public class Restriction {
    public enum Kind {
        Ultimate,
        Key
    }

    private final Kind kind;
    private final int index;
    private QueryNode node;

    /**
     * @param index the position of the value this restriction takes (a parameter or list item), or -1 for all
     */
    public Restriction(Kind kind, int index) {
        this.kind = kind;
        this.index = index;
    }

    public Kind getKind() {
        return kind;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The condition this restriction was found on.
     */
    public QueryNode getNode() {
        return node;
    }

    public void setNode(QueryNode node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return kind + (index >= 0 ? "[" + index + "]" : "") + (node == null ? "" : ": " + node);
    }
}
