package LanbeTra;

/**
 * The properties to read from an entity type: all of them.
 */
public class SelectOptions {
    /**
     * True for every name, null included, so no property is ever left out.
     */
    public boolean includes(String name) {
        return true;
    }
}
