package LanbeTra;

import java.util.Vector;

/**
 * What an op (ScriptTask) run by "call" gets: its input item, and the list its result items go to.
 */
public class TaskContext {
    private final DataItem input;
    private final Vector<DataItem> results = new Vector<DataItem>();
    private final ScriptContext scriptContext;

    public TaskContext(DataItem input, ScriptContext scriptContext) {
        this.input = input != null ? input : new DataItem(ScriptContext.INPUT_ITEM);
        this.scriptContext = scriptContext;
    }

    public DataItem getInput() {
        return input;
    }

    public ScriptContext getScriptContext() {
        return scriptContext;
    }

    public void addResult(DataItem item) {
        results.add(item);
    }

    public Vector<DataItem> getResults() {
        return results;
    }
}
