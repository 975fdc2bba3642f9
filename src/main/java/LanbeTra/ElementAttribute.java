package LanbeTra;

/**
 * The other name of Attribute (the operation side of the engine). The parser makes only these, so a
 * ScriptElement's attributes answer to both names.
 */
public class ElementAttribute extends Attribute {
    /**
     * Only forwards to Attribute and adds no state.
     */
    public ElementAttribute(String name, String value) {
        super(name, value);
    }
}
