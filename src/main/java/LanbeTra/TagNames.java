package LanbeTra;

/**
 * The names under which one tag may be written ("include", "rsb:include", ...). resolve gives the label used
 * in error messages: the name the element was written with when it is one of these, else the first name.
 */
public class TagNames {
    private final String[] names;

    public TagNames(String... names) {
        // Null becomes no names, and resolve then gives null.
        this.names = names == null ? new String[0] : names;
    }

    /** True when the name is one of these (case ignored). */
    public boolean matches(String name) {
        if (name == null) {
            return false;
        }
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public String resolve(TagElement element) {
        if (element != null && matches(element.getName())) {
            // This is the spelling as written, e.g. "RSB:Include", not the listed form.
            return element.getName();
        }
        return names.length > 0 ? names[0] : null;
    }
}
