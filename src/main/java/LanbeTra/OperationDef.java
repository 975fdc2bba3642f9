package LanbeTra;

import java.util.Vector;

/**
 * A service operation: its name and its select list (SelectItem each).
 */
class OperationDef {
    public String name;
    public Vector selectItems = new Vector();

    public OperationDef() {
    }

    public OperationDef(String name) {
        this.name = name;
    }
}
