package LanbeTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A map operation
 * 
 * 	<map map="map string" from="input ex" to="output ex"/>
 * 
 *	map specifies how to map the source input to the destination output.
 * 
 */
public class MapOperation implements Operation {

	static final AttributeAliases MAP_ATTRIBUTES = new AttributeAliases("map", "rsb:map", "api:map", "arc:map");
	/**
	 * The input expression (from)
	 */
    private Expression fromSource;

	/**
	 * The output expression (to)
	 */
    private Expression toDestination;

	/**
	 * The actual expression to map
	 */
    private Expression mapExpression;

    /**
	 * Construct a new object
	 */
	public MapOperation(ScriptElement node) throws OperationException {
		this.element = node;
		name = MAP_ATTRIBUTES.lookup(element);
		
		Enumeration atts = element.attributes.elements();
		while (atts.hasMoreElements()) {
			ElementAttribute att = (ElementAttribute)atts.nextElement();
			
			final String ATTRMAP = "map";
			
			String name = att.getName();
			String value = att.getValue();
			
			// Any attribute whose name starts with "in" or "out" is taken as from or to, so a
			// later duplicate silently replaces an earlier one.
			if (name.equals("from") || name.startsWith("in")) {
				fromSource = new Expression(value, element);
			} else if (name.equals("to") || name.startsWith("out")) {
				toDestination = new Expression(value, element);
			} else if (name.equals(ATTRMAP)) {
				mapExpression = new Expression(value, element);
			} else {
				// Every unrecognised attribute aborts construction, including the alias names that
				// MAP_ATTRIBUTES looks up.
				throw new OperationException(getName(), "Unknown attribute \"" + name + "\".", element);
			}
		}
		
		// All three expressions are required; a missing one is reported only after every attribute
		// has been read.
		if (fromSource == null || toDestination == null || mapExpression == null)
			throw new OperationException(getName(), "The \"from\", \"to\" and \"map\" attributes must be specified.", element);
	}
	
	//
	// Helper methods for the implementation
	//
	
	private static void copyIndexedAttribute(String fromAtt, String toAtt, DataItem in, DataItem out) throws ProcessingException {
		// Each value becomes a numbered attribute, so values a, b under "x" give out "x#1"=a and
		// "x#2"=b; numbering starts at 1.
		Vector vals = in.getValues(fromAtt, true);
		if (vals == null)
			return;
		
		for (int i = 0; i < vals.size(); ++i) {
			out.setAttribute(toAtt + "#" + (i + 1), (String)vals.elementAt(i));
		}
	}
	
	/**
	 * The name, if any
	 */
	private String name = null;
	
	/**
	 * The source XML
	 */
	private ScriptElement element;

	/**
	 * Returns the name, if any
	 */
	public String getName() {
		return name;
	}

	/**
	 * Performs the map operation.
	 *
	 * @throws ProcessingException
	 */
	@Override
	public void execute(ScriptContext c) throws ProcessingException {
		c.setLocation(element.location);

		c.enter(this);
		try {
			applyMapping(this, c);
		} catch (ProcessingException e) {
			c.onError(this, e);
			throw e;
		} finally {
			c.leave(this);
		}
	}

	public static void applyMapping(MapOperation op, ScriptContext c) throws ProcessingException {
    	// The source expression is evaluated twice when the item is missing, once for the lookup
    	// and once for the message.
    	DataItem in = c.findItem(op.fromSource.evaluate(c));
    	
    	if (in == null)
    		throw new OperationException(op.getName(), "The input item " + op.fromSource.evaluate(c) + " could not be found.", op.element);
    	
    	DataItem out = c.getOutputItem(op.toDestination.evaluate(c));

		// Get or create the map
    	if (op.mapString == null || op.mapExpression.isDynamic()) {
    		// Initialize the mapping table
    		op.mapString = op.mapExpression.evaluate(c);
    		op.mappings = new Hashtable();
    		
    		final int STATE_FROM = 1;
    		final int STATE_TO = 2;
    		
    		int state = STATE_FROM;
    		
    		String from = null;
    		String current = "";
    		
    		// Parse the mapping
    		for (int i = 0; i < op.mapString.length(); ++i) {
    			char currentChar = op.mapString.charAt(i);

				// A name holds letters, digits and ":@#_*", plus "-" when the next character is
				// not ">"; any other character ends the current name.
				if ((currentChar >= 'A' && currentChar <= 'Z') || (currentChar >= 'a' && currentChar <= 'z') || (currentChar >= '0' && currentChar <= '9')
    					|| currentChar == ':' || currentChar == '@' || currentChar == '#' || currentChar == '_' || currentChar == '*'
    					|| (currentChar == '-' && i + 1 < op.mapString.length() && op.mapString.charAt(i + 1) != '>')) {
    				// continue name
    				current = current + currentChar;
    			} else if (current.equals("")) {
    				// ignore
    			} else if (state == STATE_FROM) {
    				state = STATE_TO;
    				from = current;
    				current = "";
    			} else {
    				state = STATE_FROM;
    				op.mappings.put(from, current);
    				current = "";
    			}
    		}
    		
    		// Names must come in pairs: "a->b c" fails because "c" has no destination, and a
    		// trailing separator after "a" alone also fails.
    		if (!current.equals("")) {
    			// Finalize the map
    			if (state == STATE_TO)
    				op.mappings.put(from, current);
    			else {
    				op.mapString = null; // not cached, so the next run parses again
    				throw new OperationException(op.getName(), "Invalid map string.", op.element);
    			}
    		} else if (state == STATE_TO) {
    			op.mapString = null;
    			throw new OperationException(op.getName(), "Invalid map string.", op.element);
    		}
    	}
		
    	int configuredAggregate = 0;
		// An aggregate entry among other mappings is found before any value is written.
		if (op.mappings.size() > 1)
			for (Object destination : op.mappings.values())
				if (((String)destination).indexOf('*') != -1) configuredAggregate = 1;

		// Apply the map
		for (Enumeration mapEnum = op.mappings.keys(); mapEnum.hasMoreElements();) {
			// Checked at the start of each iteration, so an aggregate entry is allowed only when
			// it is the sole mapping.
			if (configuredAggregate != 0)
				throw new OperationException(op.getName(), "The map can have only one mapping if an aggregate map (foo:* -> bar:*) is used.", op.element);
			
			String sourceRaw = (String)mapEnum.nextElement();
			String destinationRaw = (String)op.mappings.get(sourceRaw);
			
			int sourceIndex = sourceRaw.indexOf('*');
			int destinationIndex = destinationRaw.indexOf('*');
			
			if (destinationIndex != -1) {
				// aggregate map, e.g. foo:* -> bar:*
				configuredAggregate = 1;
				
				if (sourceIndex == -1)
					throw new OperationException(op.getName(), "If the source maps to more than one attribute, the destination cannot be a single attribute.", op.element);

				// Attribute names are looked up with the pattern on the right of the arrow, and
				// the text after its "*" position is appended to the left prefix. Example: "out:*"
				// matching "out:x" with left side "in:*" gives "in:x".
				Vector sourceValues = in.findAttributeNames(destinationRaw);

				for (int i = 0; i < sourceValues.size(); ++i) {
					// omit the *
					String source = "" + sourceRaw.substring(0, sourceIndex);
					String sourceValue = (String)sourceValues.elementAt(i);
					source += sourceValue.substring(destinationIndex);
					
					copyIndexedAttribute(sourceValue, source, in, out);
				}
			} else {
				// single attribute mapping, e.g. foo1 -> bar1
				copyIndexedAttribute(destinationRaw, sourceRaw, in, out);
			} 
		}
	}
	
    	
	/**
	 * The table of mappings
	 */
	Hashtable mappings = null;
	String mapString = null;
}
