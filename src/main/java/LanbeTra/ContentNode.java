package LanbeTra;

/**
 * A node of a template (TextNode, ...), built in a runtime and rendered through a visitor.
 */
public abstract class ContentNode implements Cloneable {
    protected TemplateContext runtime;

    public ContentNode(TemplateContext runtime) {
        this.runtime = runtime;
    }

    public abstract void accept(RenderVisitor visitor) throws Exception;

    @Override
    public abstract Object clone();

    /** Copies the base state (the runtime); subclasses add their own fields. */
    protected void copyFrom(ContentNode source) {
        // Copies the reference, so a clone and its source share one TemplateContext.
        this.runtime = source.runtime;
    }
}
