package LanbeTra;

/**
 * The operation side's name for a script element (see TagElement). location is the same object as position.
 */
public class ScriptElement extends TagElement {
    public LocationInfo location;

    public ScriptElement(String name, Source source, LocationInfo location) {
        super(name, source, location);
        // Both fields start as one object; reassigning one later leaves the other unchanged.
        this.location = location;
    }
}
