package LanbeTra;

/**
 * A comparison whose left side is a function call (e.g. FLOOR(Amount) = 3); the query builder decides whether the
 * API can do it.
 */
public class FunctionCondition extends ComparisonCondition {

    public FunctionCondition(NodeOwner owner, ComparisonOperator operator, FunctionCall function, SqlExpression right) {
        // The function call takes the left operand's place in the comparison.
        super(owner, operator, function, right);
    }
}
