package LanbeTra;

import java.sql.SQLException;

/**
 * An expression of the SQL syntax tree: a column, a value, a parameter, a function call, a select-list item.
 */
public interface SqlExpression {
    /**
     * The name the expression gives its result column (the column name, an alias, or the expression's text).
     */
    String getName();

    /**
     * True when the expression is a value known without a row (a literal or a bound value); it is then a SqlValue.
     */
    boolean isValue();

    /**
     * The expression's value on the given row (null when no row is current).
     */
    SqlValue evaluate(SqlRow row, SqlSession session) throws SQLException;
}
