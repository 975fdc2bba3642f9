/*
 * Holds an AND or OR of two child conditions and evaluates it with SQL's three-valued logic,
 * stopping early when the left side already decides the result. Each setter makes this node the
 * owner of its child. accept visits this node first, then the left subtree, then the right. clone
 * deep-copies both children.
 */
package LanbeTra;

import java.sql.SQLException;

/**
 * AND or OR of two conditions.
 */
public class LogicalCondition extends QueryNode {
    public enum Operator {
        AND,
        OR
    }

    private Operator operator;
    private QueryNode left;
    private QueryNode right;

    public LogicalCondition(NodeOwner owner, Operator operator, QueryNode left, QueryNode right) {
        super(owner);
        this.operator = operator;
        setLeft(left);
        setRight(right);
    }

    public boolean isAnd() {
        return operator == Operator.AND;
    }

    public QueryNode getLeft() {
        return left;
    }

    public void setLeft(QueryNode left) {
        this.left = left;
        if (left != null) {
            // Setting the owner lets code that walks upward from the child reach this condition.
            left.setOwner(this);
        }
    }

    public QueryNode getRight() {
        return right;
    }

    public void setRight(QueryNode right) {
        this.right = right;
        if (right != null) {
            right.setOwner(this);
        }
    }

    @Override
    public TriBool evaluate(SqlRow row, SqlSession session) throws SQLException {
        TriBool l = left.evaluate(row, session);
        // Short cuts: FALSE AND x is FALSE, TRUE OR x is TRUE.
        if (isAnd() && l == TriBool.FALSE) {
            return TriBool.FALSE;
        }
        if (!isAnd() && l == TriBool.TRUE) {
            return TriBool.TRUE;
        }
        // The right side is needed whenever the left did not decide, including a left of UNKNOWN,
        // since UNKNOWN AND FALSE is FALSE.
        TriBool r = right.evaluate(row, session);
        return isAnd() ? TriBool.and(l, r, session) : TriBool.or(l, r, session);
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        v.visit(this);
        if (left != null) {
            left.accept(v);
        }
        if (right != null) {
            right.accept(v);
        }
    }

    @Override
    public Object clone() {
        LogicalCondition copy = (LogicalCondition) super.clone();
        // Going through the setters makes the copy, not the original, the owner of the cloned
        // children.
        copy.setLeft(left == null ? null : (QueryNode) left.clone());
        copy.setRight(right == null ? null : (QueryNode) right.clone());
        return copy;
    }

    @Override
    public String toString() {
        return "(" + left + " " + operator + " " + right + ")";
    }
}
