package LanbeTra;

import java.util.Vector;

/**
 * The arguments of a function call or procedure, in order.
 */
public class ArgumentList extends Vector<ArgumentNode> {
    private static final long serialVersionUID = 1L;

    public ArgumentList() {
    }

    /**
     * The argument with this name (@name or name, compared without case), or null.
     */
    public ArgumentNode find(String name) {
        for (ArgumentNode a : this) {
            if (a.getArgumentName() != null && a.getArgumentName().equalsIgnoreCase(name.startsWith("@") ? name.substring(1) : name)) {
                return a;
            }
        }
        return null;
    }
}
