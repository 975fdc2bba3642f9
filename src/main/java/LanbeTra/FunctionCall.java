/*
 * Models a named call with an ordered argument list as a node of the SQL tree. Evaluation looks
 * the name up in FunctionRegistry at run time and turns each argument's value into text. It passes
 * the first as the value and the rest as extra arguments, and reports an ApiException as an
 * SQLException. Cloning copies the arguments as well, and visitors see the call before its
 * arguments.
 */
package LanbeTra;

import java.sql.SQLException;

/**
 * A call of a function in an expression (FLOOR(x)), of a table function in FROM, or of a procedure (EXEC).
 */
public class FunctionCall extends AstNode implements SqlExpression {
    private String name;
    private ArgumentList arguments = new ArgumentList();

    public FunctionCall(NodeOwner owner, String name) {
        super(owner);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArgumentList getArguments() {
        return arguments;
    }

    public void addArgument(ArgumentNode argument) {
        argument.setOwner(this);
        arguments.add(argument);
    }

    /**
     * Reported as not a value known without a row, even when every argument is constant.
     */
    public boolean isValue() {
        return false;
    }

    /**
     * Calls the function, through the function registry, on the arguments' values.
     */
    public SqlValue evaluate(SqlRow row, SqlSession session) throws SQLException {
        ValueResolver f = FunctionRegistry.get(name);
        if (f == null) {
            throw new SQLException("Unknown function: " + name);
        }
        // The first argument becomes the value and the rest fill args; for example, HMACMD5(msg,
        // key, 'hex') gives first = msg and args = [key, hex]. With no arguments, first stays null
        // and args is empty; the max keeps the array size from going negative.
        String[] args = new String[Math.max(arguments.size() - 1, 0)];
        String first = null;
        for (int i = 0; i < arguments.size(); i++) {
            String v = SqlValue.toText(arguments.get(i).evaluate(row, session).getValue());
            if (i == 0) {
                first = v;
            } else {
                args[i - 1] = v;
            }
        }
        try {
            return new LiteralValue(f.resolve(new String[] { first }, args));
        } catch (ApiException e) {
            throw new SQLException(name + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        v.visit(this);
        for (ArgumentNode a : arguments) {
            a.accept(v);
        }
    }

    @Override
    public Object clone() {
        FunctionCall copy = (FunctionCall) super.clone();
        // A fresh list keeps the copy from sharing this call's ArgumentList. Each cloned argument
        // is given the copy as its owner through addArgument.
        copy.arguments = new ArgumentList();
        for (ArgumentNode a : arguments) {
            copy.addArgument((ArgumentNode) a.clone());
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(arguments.get(i));
        }
        return sb.append(')').toString();
    }
}
