package LanbeTra;

import java.sql.SQLException;

/**
 * NOT of a condition.
 */
public class NotCondition extends QueryNode {
    private QueryNode operand;

    public NotCondition(NodeOwner owner, QueryNode operand) {
        super(owner);
        setOperand(operand);
    }

    public QueryNode getOperand() {
        return operand;
    }

    public void setOperand(QueryNode operand) {
        this.operand = operand;
        if (operand != null) {
            operand.setOwner(this);
        }
    }

    /**
     * NOT TRUE is FALSE, NOT FALSE is TRUE, NOT UNKNOWN is UNKNOWN.
     */
    @Override
    public TriBool evaluate(SqlRow row, SqlSession session) throws SQLException {
        TriBool value = operand.evaluate(row, session);
        if (value == TriBool.TRUE) {
            return TriBool.FALSE;
        }
        if (value == TriBool.FALSE) {
            return TriBool.TRUE;
        }
        return TriBool.UNKNOWN;
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        v.visit(this);
        if (operand != null) {
            operand.accept(v);
        }
    }

    @Override
    public Object clone() {
        NotCondition copy = (NotCondition) super.clone();
        copy.setOperand(operand == null ? null : (QueryNode) operand.clone());
        return copy;
    }

    @Override
    public String toString() {
        return "NOT " + operand;
    }
}
