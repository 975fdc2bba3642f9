package LanbeTra;

/**
 * Anything that can own a node of the SQL syntax tree: another node, or the statement at the root.
 */
public interface NodeOwner {
}
