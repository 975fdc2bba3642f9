package LanbeTra;

import java.sql.SQLException;

/**
 * A comparison: left operator right. For IN the right side is the list of values; for IS [NOT] NULL it is null.
 */
public class ComparisonCondition extends QueryNode {
    private ComparisonOperator operator;
    private SqlExpression left;
    private SqlExpression right;

    public ComparisonCondition(NodeOwner owner, ComparisonOperator operator, SqlExpression left, SqlExpression right) {
        super(owner);
        this.operator = operator;
        this.left = left;
        this.right = right;
        adopt(left);
        adopt(right);
    }

    private void adopt(SqlExpression e) {
        if (e instanceof AstNode) {
            ((AstNode) e).setOwner(this);
        }
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public SqlExpression getLeft() {
        return left;
    }

    public SqlExpression getRight() {
        return right;
    }

    public void setLeft(SqlExpression left) {
        this.left = left;
        adopt(left);
    }

    public void setRight(SqlExpression right) {
        this.right = right;
        adopt(right);
    }

    @Override
    public TriBool evaluate(SqlRow row, SqlSession session) throws SQLException {
        throw new UnsupportedOperationException("gap: SQL engine");
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        v.visit(this);
        if (left instanceof AstNode) {
            ((AstNode) left).accept(v);
        }
        if (right instanceof AstNode) {
            ((AstNode) right).accept(v);
        }
    }

    @Override
    public String toString() {
        return left + " " + operator + (right == null ? "" : " " + right);
    }
}
