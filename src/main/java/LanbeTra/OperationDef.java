package LanbeTra;

import java.util.Vector;

/**
 * A service operation: its select list (SelectItem each).
 */
class OperationDef {
    public Vector selectItems = new Vector();
}
