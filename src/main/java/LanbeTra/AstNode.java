package LanbeTra;

/**
 * A node of the SQL syntax tree. Every node knows its owner (its parent node, or the statement).
 */
public abstract class AstNode implements NodeOwner, Cloneable {
    /**
     * The parent node, or the statement for a top-level node. It is null for a node built without
     * an owner, such as ArgumentNode's tag form.
     */
    protected NodeOwner owner;

    protected AstNode(NodeOwner owner) {
        this.owner = owner;
    }

    public NodeOwner getOwner() {
        return owner;
    }

    public void setOwner(NodeOwner owner) {
        this.owner = owner;
    }

    /**
     * Visits this node, then its children.
     */
    public abstract void accept(NodeVisitor v) throws Exception;

    /**
     * A shallow copy; nodes with children override it to copy them too.
     */
    @Override
    public Object clone() {
        try {
            // The copy shares its owner, and any child references, with this node.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the owner of the other node; subclasses add their own fields.
     */
    protected void copyFrom(AstNode other) {
        this.owner = other.owner;
    }
}
