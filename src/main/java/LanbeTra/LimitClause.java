package LanbeTra;

import java.sql.SQLException;

/**
 * The LIMIT of a query: a number, or a parameter bound later. NONE stands for a query without LIMIT.
 */
public class LimitClause extends AstNode {
    /**
     * NONE has no owner and no expression, so isEmpty is true and toString is "".
     */
    public static final LimitClause NONE = new LimitClause(null, null);

    private SqlExpression expression;

    public LimitClause(NodeOwner owner, SqlExpression expression) {
        super(owner);
        this.expression = expression;
    }

    public boolean isEmpty() {
        return expression == null;
    }

    /**
     * The number of rows, or defaultValue when there is no LIMIT or its value is NULL. An error when the value is not
     * known yet (an unbound parameter) or is not a whole number.
     */
    public int getValue(int defaultValue) throws SQLException {
        if (expression == null) {
            return defaultValue;
        }
        // An unbound parameter has no value yet, so the call fails rather than use the default.
        if (!expression.isValue()) {
            throw new SQLException("The LIMIT value is not known: " + expression);
        }
        Object value = ((SqlValue) expression).getValue();
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            // intValue truncates: 10.7 gives 10.
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed first: " 25 " gives 25, while "25.0" fails.
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new SQLException("The LIMIT value is not a number: " + value);
        }
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        v.visit(this);
    }

    @Override
    public String toString() {
        return expression == null ? "" : "LIMIT " + expression;
    }
}
