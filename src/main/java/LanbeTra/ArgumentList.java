package LanbeTra;

import java.util.Vector;

/**
 * The arguments of a function call or procedure, in order.
 */
public class ArgumentList extends Vector<ArgumentNode> {
    /**
     * Declared because Vector is Serializable; it keeps the serial form's version fixed.
     */
    private static final long serialVersionUID = 1L;
}
