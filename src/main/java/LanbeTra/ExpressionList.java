package LanbeTra;

import java.sql.SQLException;
import java.util.Vector;

/**
 * The list of values on the right of IN: (v1, v2, ...). It is a ValueList, whose size and items hold the number of
 * values and their texts, so that the query builder recognises an IN list by that name.
 */
public class ExpressionList extends ValueList implements SqlExpression, NodeOwner {
    private final Vector<SqlExpression> expressions = new Vector<SqlExpression>();

    public ExpressionList() {
    }

    public void add(SqlExpression expression) {
        // Each item that is a tree node gets this list as its owner.
        if (expression instanceof AstNode) {
            ((AstNode) expression).setOwner(this);
        }
        expressions.add(expression);
        // The inherited items and size are rebuilt on every add, so they always match expressions.
        // Adding n items converts about n²/2 texts.
        String[] texts = new String[expressions.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(expressions.get(i));
        }
        items = texts;
        size = texts.length;
    }

    /**
     * The live vector is returned. Adding to it directly skips both the owner and the items/size
     * update.
     */
    public Vector<SqlExpression> getExpressions() {
        return expressions;
    }

    /**
     * True when every item is a value known without a row, and not NULL.
     */
    public boolean isAllValues() {
        for (SqlExpression e : expressions) {
            // A NULL item makes the list not all values, as in (1, NULL).
            if (e == null || !e.isValue() || ((SqlValue) e).isNull()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The name is the list's own text, such as "(1, 2)".
     */
    public String getName() {
        return toString();
    }

    /**
     * A list is not a single value: IN evaluates its items one by one.
     */
    public boolean isValue() {
        return false;
    }

    public SqlValue evaluate(SqlRow row, SqlSession session) throws SQLException {
        // Callers check isValue first; asking a list for one value always fails.
        throw new SQLException("A list of values has no single value: " + this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < expressions.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(expressions.get(i));
        }
        return sb.append(')').toString();
    }
}
