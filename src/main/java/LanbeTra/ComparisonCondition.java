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
        // Makes this node the owner of both sides; an operand that is not an AstNode, or a null
        // right side, is left alone.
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

    /**
     * TRUE, FALSE, or UNKNOWN when a side is NULL (IS [NOT] NULL is never UNKNOWN; IN is UNKNOWN when no item matches
     * and one is NULL). LIKE takes % and _ and ignores case.
     */
    @Override
    public TriBool evaluate(SqlRow row, SqlSession session) throws SQLException {
        SqlValue l = left.evaluate(row, session);
        // The right side is not read here, and the result is only ever TRUE or FALSE.
        if (operator == ComparisonOperator.IS_NULL || operator == ComparisonOperator.IS_NOT_NULL) {
            return truth(l.isNull() == (operator == ComparisonOperator.IS_NULL));
        }
        if (operator == ComparisonOperator.IN) {
            // A NULL left side starts at UNKNOWN, so no item can make it FALSE. Examples: 3 IN (1,
            // NULL) is UNKNOWN, 3 IN (1, 3) is TRUE and 3 IN () is FALSE.
            TriBool result = l.isNull() ? TriBool.UNKNOWN : TriBool.FALSE;
            // For IN the right side has to be an ExpressionList.
            for (SqlExpression e : ((ExpressionList) right).getExpressions()) {
                SqlValue v = e.evaluate(row, session);
                if (v.isNull()) {
                    result = TriBool.UNKNOWN;
                } else if (!l.isNull() && l.compare(v, session) == 0) {
                    return TriBool.TRUE;
                }
            }
            return result;
        }
        SqlValue r = right.evaluate(row, session);
        if (l.isNull() || r.isNull()) {
            return TriBool.UNKNOWN;
        }
        if (operator == ComparisonOperator.LIKE) { // no escape character: a backslash stands for itself
            // r is the pattern and l the text being matched.
            return truth(DatabaseMetaDataBase.like(SqlValue.toText(r.getValue()).replace("\\", "\\\\"), SqlValue.toText(l.getValue())));
        }
        int c = l.compare(r, session);
        switch (operator) {
            case EQ: return truth(c == 0);
            case NE: return truth(c != 0);
            case LT: return truth(c < 0);
            case LE: return truth(c <= 0);
            case GT: return truth(c > 0);
            // Only GE gets here, because IN, LIKE and the NULL tests have already returned.
            default: return truth(c >= 0);
        }
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        v.visit(this);
        // Visits this node first, then the left side, then the right.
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
