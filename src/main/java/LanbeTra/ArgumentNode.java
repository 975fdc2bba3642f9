package LanbeTra;

import java.sql.SQLException;

/**
 * One argument of a function call or procedure: an expression of the statement, or a value handed in as a tag (as
 * CrossApplyTable does with each row's parameter values). A procedure argument may carry a name (@name = value).
 */
public class ArgumentNode extends AstNode implements SqlExpression {
    private SqlExpression expression;
    private ContentTag tag;
    private String argumentName;

    /**
     * Holds a value handed in as a tag. The node has no owner because it is not part of the
     * statement's tree.
     */
    public ArgumentNode(ContentTag tag) {
        super(null);
        this.tag = tag;
    }

    public ArgumentNode(NodeOwner owner, SqlExpression expression) {
        this(owner, null, expression);
    }

    public ArgumentNode(NodeOwner owner, String argumentName, SqlExpression expression) {
        super(owner);
        this.argumentName = argumentName;
        this.expression = expression;
        // Reparents the expression under this argument, so its owner chain runs through the
        // argument node.
        if (expression instanceof AstNode) {
            ((AstNode) expression).setOwner(this);
        }
    }

    /**
     * The name of a named argument, without the @, or null.
     */
    public String getArgumentName() {
        return argumentName;
    }

    public String getName() {
        if (argumentName != null) {
            return argumentName;
        }
        // Falls back to the tag's name. With neither an expression nor a tag, this is the text
        // "null".
        return expression != null ? expression.getName() : String.valueOf(tag == null ? null : tag.getName());
    }

    public boolean isValue() {
        // A tag argument counts as a value, since it has no expression to evaluate.
        return expression == null || expression.isValue();
    }

    /**
     * The expression's value, or the tag's: a ParameterValue keeps its type, any other tag value is text.
     */
    public SqlValue evaluate(SqlRow row, SqlSession session) throws SQLException {
        if (expression != null) {
            return expression.evaluate(row, session);
        }
        // A missing tag, or one holding no value, evaluates to SQL NULL.
        if (tag == null || !tag.hasValue()) {
            return LiteralValue.NULL;
        }
        TagValue value = tag.getValue();
        if (value instanceof ParameterValue) {
            ParameterValue p = (ParameterValue) value;
            // The conversion settings come from the session; without a session, none are used.
            return new TypedValue(p.getParameter(), p.getSqlType(), session == null ? null : session.getConversionSettings());
        }
        // Any other tag value is read as text, and a null one becomes SQL NULL.
        return value.isNull() ? LiteralValue.NULL : new LiteralValue(value.asString(null));
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        v.visit(this);
        if (expression instanceof AstNode) {
            ((AstNode) expression).accept(v);
        }
    }

    @Override
    public String toString() {
        String text = expression != null ? String.valueOf(expression) : String.valueOf(tag == null ? null : tag.getValue());
        // A named argument prints as "@name = text".
        return argumentName == null ? text : "@" + argumentName + " = " + text;
    }
}
