package LanbeTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What an op (ScriptTask) run by "call" or "push op=" gets: its input item, the script context (connection, method),
 * and the list its result items go to. It also holds the op registry: op names (case ignored) to ops.
 */
public class TaskContext {
    /**
     * One registry shared by every TaskContext. Hashtable synchronizes each call.
     */
    private static final Hashtable<String, ScriptTask> ops = new Hashtable<String, ScriptTask>();

    static {
        // Runs once when the class loads, so the built-in ops exist before the first findOp.
        ProviderTask.registerAll();
    }

    private final DataItem input;
    private final Vector<DataItem> results = new Vector<DataItem>();
    private final ScriptContext scriptContext;

    public TaskContext(DataItem input, ScriptContext scriptContext) {
        // A null input is replaced, so getInput never returns null.
        this.input = input != null ? input : new DataItem(ScriptContext.INPUT_ITEM);
        this.scriptContext = scriptContext;
    }

    /** Registers an op under that name (case ignored); a null task removes the name. */
    public static void registerOp(String name, ScriptTask task) {
        if (task == null) {
            // The name must not be null; it is lowercased both when stored and when looked up.
            ops.remove(name.toLowerCase());
        } else {
            ops.put(name.toLowerCase(), task);
        }
    }

    /** The op of that name, or null. */
    public static ScriptTask findOp(String name) {
        return name == null ? null : ops.get(name.toLowerCase());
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
