/*
 * A comparison condition whose operator is always equality (ComparisonOperator.EQ).
 */
package LanbeTra;

/**
 * A comparison with =.
 */
public class EqualityCondition extends ComparisonCondition {

    public EqualityCondition(NodeOwner owner, SqlExpression left, SqlExpression right) {
        super(owner, ComparisonOperator.EQ, left, right);
    }
}
