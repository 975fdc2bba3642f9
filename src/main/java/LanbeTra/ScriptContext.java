package LanbeTra;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The state of one script run: the named items (with "_input", the caller's parameters plus what set writes), the
 * request method, the rows pushed, the call stack of included scripts, and the current position. It answers to
 * both name sets of the engine: setPosition/beginTag/tagFailed/endTag for tags and setLocation/enter/onError/leave
 * for operations (the latter delegate to the former).
 */
public class ScriptContext {

    /** The per-run stacks. */
    public static class State {
        public final Stack<CompiledScript> callStack = new Stack<CompiledScript>();
        public final Stack<Tag> tagStack = new Stack<Tag>();
    }

    public static final String INPUT_ITEM = "_input";

    public final State state = new State();

    private final Hashtable<String, DataItem> items = new Hashtable<String, DataItem>();
    private final Vector<DataItem> rows = new Vector<DataItem>();
    private String method = "GET";
    private LocationInfo position;
    private ApiException lastError;

    public ScriptContext() {
        items.put(INPUT_ITEM, new DataItem(INPUT_ITEM));
    }

    public ScriptContext(DataItem input) {
        this();
        if (input != null) {
            getInputItem().copyFrom(input);
        }
    }

    // --- items

    public DataItem getInputItem() {
        return items.get(INPUT_ITEM);
    }

    /** The item with this name (case ignored), or null. */
    public DataItem findItem(String name) {
        if (name == null) {
            return null;
        }
        return items.get(name.toLowerCase());
    }

    /** The item with this name, created empty when it does not exist yet. */
    public DataItem getOutputItem(String name) {
        DataItem item = findItem(name);
        if (item == null) {
            item = new DataItem(name);
            items.put(name.toLowerCase(), item);
        }
        return item;
    }

    public void setItem(String name, DataItem item) {
        items.put(name.toLowerCase(), item);
    }

    public void removeItem(String name) {
        if (!INPUT_ITEM.equals(name.toLowerCase())) {
            items.remove(name.toLowerCase());
        }
    }

    // --- rows and method

    public void pushRow(DataItem row) {
        rows.add(row);
    }

    public Vector<DataItem> getRows() {
        return rows;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method == null ? "GET" : method.toUpperCase();
    }

    // --- tag hooks

    public void setPosition(LocationInfo position) {
        this.position = position;
    }

    public LocationInfo getPosition() {
        return position;
    }

    public void beginTag(Tag tag) {
        state.tagStack.push(tag);
    }

    public void tagFailed(Tag tag, ApiException error) {
        lastError = error;
    }

    public void endTag(Tag tag) {
        if (!state.tagStack.isEmpty()) {
            state.tagStack.pop();
        }
    }

    public ApiException getLastError() {
        return lastError;
    }

    // --- the operation side's names for the same hooks

    public void setLocation(LocationInfo location) {
        setPosition(location);
    }

    public void enter(Operation op) {
        beginTag(op);
    }

    public void onError(Operation op, ProcessingException error) {
        tagFailed(op, error);
    }

    public void leave(Operation op) {
        endTag(op);
    }
}
