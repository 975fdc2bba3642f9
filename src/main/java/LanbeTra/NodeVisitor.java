package LanbeTra;

/**
 * Walks the SQL syntax tree. Each node's accept calls visit for itself and then passes the visitor to its children.
 */
public interface NodeVisitor {
    void visit(AstNode node) throws Exception;
}
