/*
 * Holds the single table reference of a FROM clause and keeps that table's owner pointing at this
 * clause. Visitors see the clause before its table.
 */
package LanbeTra;

/**
 * The FROM clause of a query (the target table of INSERT, UPDATE and DELETE).
 */
public class FromClause extends AstNode {
    private TableReference table;

    public FromClause(NodeOwner owner, TableReference table) {
        super(owner);
        // Going through setTable also sets the owner of a table given at construction.
        setTable(table);
    }

    public TableReference getTable() {
        return table;
    }

    public void setTable(TableReference table) {
        this.table = table;
        // A null table is allowed; accept then skips it, and toString prints "FROM null".
        if (table != null) {
            table.setOwner(this);
        }
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        v.visit(this);
        if (table != null) {
            table.accept(v);
        }
    }

    @Override
    public String toString() {
        return "FROM " + table;
    }
}
