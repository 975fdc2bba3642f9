package LanbeTra;

/**
 * Visits the nodes of a template when it is rendered; each node kind calls the visitor's method for it.
 */
public interface RenderVisitor {
}
