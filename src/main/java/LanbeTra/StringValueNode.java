package LanbeTra;

/**
 * AST node that represents String values
 * 
 */
public class StringValueNode extends AstNode {

	/**
	 * Public constructor
	 * 
	 * @param value The string to represent
	 * @param owner the parent of this node
	 */
	public StringValueNode(String value, NodeOwner owner) {
		super(owner);
		this.value = value;
	}
	
	//
	// Data members
	//
	
	/**
	 * The actual string value
	 */
	String value;

	//
	// Constructors
	//

	/**
	 * Private constructor for cloning
	 * @param owner The parent of this node
	 */
	private StringValueNode(NodeOwner owner) {
		super(owner);
	}

	/**
	 * Returns the string
	 */
	public String getValue() {
		return value;
	}

	//
	// AstNode methods
	//
		
	@Override
	public void accept(NodeVisitor v) throws Exception {
	}
	
	@Override
	public Object clone() {
		// The owner is left null here; copyFrom then takes the owner and value from this node, so
		// the clone shares the same string instance.
		StringValueNode m = new StringValueNode(null);
		m.copyFrom(this);
		return m;
	}
	
	@Override
	protected void copyFrom(AstNode other) {
		super.copyFrom(other);
		// The cast assumes the source is a StringValueNode; any other AstNode throws
		// ClassCastException.
		this.value = ((StringValueNode)other).value;
	}
	
}
