/*
 * Holds the parts of a parsed statement's query and sets itself as the owner of each node attached
 * to it through the setters and add methods. Order-by expressions and their directions sit in two
 * parallel vectors that addOrderBy grows together, so entry i of one belongs to entry i of the
 * other. accept walks the tree depth-first: the query itself, then the select columns, FROM,
 * WHERE, the ORDER BY expressions, and the limit when it is not empty.
 */
package LanbeTra;

import java.util.Vector;

/**
 * The query part of a statement: select list, FROM, WHERE, ORDER BY and LIMIT. UPDATE and DELETE use its FROM and
 * WHERE, INSERT its FROM.
 */
public class SelectQuery extends QueryNode {
    private final Vector<SqlExpression> columns = new Vector<SqlExpression>();
    private boolean allColumns;
    private FromClause from;
    private QueryNode where;
    private final Vector<SqlExpression> orderBy = new Vector<SqlExpression>();
    private final Vector<Boolean> descending = new Vector<Boolean>();
    /**
     * Starts as LimitClause.NONE, not null, and setLimit keeps it so, which lets getLimit and
     * accept use it without a null check.
     */
    private LimitClause limit = LimitClause.NONE;

    public SelectQuery(NodeOwner owner) {
        super(owner);
    }

    /**
     * The select list (empty for SELECT *).
     */
    public Vector<SqlExpression> getColumns() {
        return columns;
    }

    public void addColumn(SqlExpression column) {
        // Only AstNode expressions get an owner; any other SqlExpression is stored as it is.
        if (column instanceof AstNode) {
            ((AstNode) column).setOwner(this);
        }
        columns.add(column);
    }

    /**
     * True for SELECT *.
     */
    public boolean isAllColumns() {
        return allColumns;
    }

    public void setAllColumns(boolean allColumns) {
        this.allColumns = allColumns;
    }

    public FromClause getFrom() {
        return from;
    }

    public void setFrom(FromClause from) {
        this.from = from;
        if (from != null) {
            from.setOwner(this);
        }
    }

    /**
     * The WHERE condition, or null.
     */
    public QueryNode getWhere() {
        return where;
    }

    public void setWhere(QueryNode where) {
        this.where = where;
        if (where != null) {
            where.setOwner(this);
        }
    }

    public int getOrderByCount() {
        return orderBy.size();
    }

    public SqlExpression getOrderBy(int index) {
        return orderBy.get(index);
    }

    public boolean isDescending(int index) {
        // index must be below getOrderByCount, since descending holds exactly one flag per
        // order-by expression.
        return descending.get(index).booleanValue();
    }

    public void addOrderBy(SqlExpression expression, boolean desc) {
        if (expression instanceof AstNode) {
            ((AstNode) expression).setOwner(this);
        }
        orderBy.add(expression);
        // Added straight after the expression so both vectors keep the same length.
        descending.add(Boolean.valueOf(desc));
    }

    @Override
    public LimitClause getLimit() {
        return limit;
    }

    public void setLimit(LimitClause limit) {
        // A null argument resets to NONE; the owner is set only on a clause that was actually
        // given, so NONE never gets this query as owner.
        this.limit = limit == null ? LimitClause.NONE : limit;
        if (limit != null) {
            limit.setOwner(this);
        }
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        // Select-list, ORDER BY and the other children that are not AstNode are skipped; for
        // SELECT * the column list is empty and nothing is visited there.
        v.visit(this);
        for (SqlExpression c : columns) {
            if (c instanceof AstNode) {
                ((AstNode) c).accept(v);
            }
        }
        if (from != null) {
            from.accept(v);
        }
        if (where != null) {
            where.accept(v);
        }
        for (SqlExpression o : orderBy) {
            if (o instanceof AstNode) {
                ((AstNode) o).accept(v);
            }
        }
        // An empty limit, such as NONE, is not visited.
        if (!limit.isEmpty()) {
            limit.accept(v);
        }
    }
}
