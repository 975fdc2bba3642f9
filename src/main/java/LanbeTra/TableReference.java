package LanbeTra;

/**
 * The table a statement reads or changes: [schema.]name [alias], or a table function call.
 */
public class TableReference extends AstNode {
    private String schema;
    private String name;
    private String alias;
    private FunctionCall function;

    public TableReference(NodeOwner owner, String schema, String name, String alias) {
        super(owner);
        this.schema = schema;
        this.name = name;
        this.alias = alias;
    }

    /**
     * The schema as written (a division number or ExactOnline), or null.
     */
    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /**
     * The table function called in FROM, or null for a plain table.
     */
    public FunctionCall getFunction() {
        return function;
    }

    public void setFunction(FunctionCall function) {
        this.function = function;
        if (function != null) {
            // The function's owner becomes this reference, which ties it into the tree.
            function.setOwner(this);
        }
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        // Pre-order: the reference is visited before its function.
        v.visit(this);
        if (function != null) {
            function.accept(v);
        }
    }

    @Override
    public String toString() {
        // A null schema or alias is left out, as in "ExactOnline.Accounts a"; a null name prints
        // as "null".
        return (schema == null ? "" : schema + ".") + name + (alias == null ? "" : " " + alias);
    }
}
