package LanbeTra;

import java.sql.SQLException;

/**
 * An item of the select list that is computed from an expression rather than read from a column, with its alias.
 */
public class DerivedColumn extends AstNode implements SqlExpression {
    private SqlExpression expression;
    private String alias;

    public DerivedColumn(NodeOwner owner, SqlExpression expression, String alias) {
        super(owner);
        this.expression = expression;
        this.alias = alias;
        // Taking ownership of the expression makes this node its parent, so tree walks and owner
        // lookups pass through the alias.
        if (expression instanceof AstNode) {
            ((AstNode) expression).setOwner(this);
        }
    }

    public SqlExpression getExpression() {
        return expression;
    }

    /**
     * The alias, else the expression's own name.
     */
    public String getName() {
        // An empty alias counts as none.
        return alias != null && alias.length() > 0 ? alias : expression.getName();
    }

    public boolean isValue() {
        return false;
    }

    public SqlValue evaluate(SqlRow row, SqlSession session) throws SQLException {
        return expression.evaluate(row, session);
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        // Pre-order: the visitor sees this node before its expression.
        v.visit(this);
        if (expression instanceof AstNode) {
            ((AstNode) expression).accept(v);
        }
    }

    @Override
    public String toString() {
        // " AS alias" is added whenever the alias is non-null.
        return expression + (alias == null ? "" : " AS " + alias);
    }
}
