package LanbeTra;

/**
 * The operation side's name for TagNames; lookup is resolve.
 */
public class AttributeAliases extends TagNames {
    public AttributeAliases(String... names) {
        super(names);
    }

    public String lookup(ScriptElement element) {
        // Gives the same result as resolve, under the name the operation side calls.
        return resolve(element);
    }
}
