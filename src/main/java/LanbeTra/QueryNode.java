package LanbeTra;

import java.sql.SQLException;

/**
 * A node of a query: the query itself (SelectQuery) or a condition of its WHERE clause.
 */
public abstract class QueryNode extends AstNode {

    protected QueryNode(NodeOwner owner) {
        super(owner);
    }

    /**
     * The LIMIT of the query this node belongs to; never null: a query without LIMIT gives LimitClause.NONE, whose
     * value is the default asked for.
     */
    public LimitClause getLimit() {
        // Walks up the owners to the nearest enclosing QueryNode. An owner that is not an AstNode
        // ends the walk with NONE.
        NodeOwner o = getOwner();
        while (o != null) {
            if (o instanceof QueryNode) {
                return ((QueryNode) o).getLimit();
            }
            o = (o instanceof AstNode) ? ((AstNode) o).getOwner() : null;
        }
        return LimitClause.NONE;
    }

    /**
     * The truth of this condition on the row, in three-valued logic.
     */
    public TriBool evaluate(SqlRow row, SqlSession session) throws SQLException {
        // Conditions override this. Any other node placed in WHERE fails here when it is
        // evaluated.
        throw new SQLException("Not a condition: " + this);
    }

    protected static TriBool truth(boolean value) {
        return value ? TriBool.TRUE : TriBool.FALSE;
    }
}
