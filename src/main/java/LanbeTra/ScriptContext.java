package LanbeTra;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The state of one script run: the named items (with "_input", the caller's parameters plus what set writes), the
 * request method, the rows pushed, the connection and the providers of prefixed values ("_connection"), the call
 * stack of included scripts. It answers to both name sets of the engine: setPosition/beginTag/tagFailed/endTag for
 * tags and setLocation/enter/onError/leave for operations (the latter delegate to the former).
 */
public class ScriptContext {

    /** The per-run stacks. */
    public static class State {
        public final Stack<CompiledScript> callStack = new Stack<CompiledScript>();
        public final Stack<Tag> tagStack = new Stack<Tag>();
    }

    /**
     * Already lower-case, which matters because findItem looks keys up lower-cased.
     */
    public static final String INPUT_ITEM = "_input";

    public final State state = new State();

    private final Hashtable<String, DataItem> items = new Hashtable<String, DataItem>();
    private final Vector<DataItem> rows = new Vector<DataItem>();
    private final Hashtable<String, PropertyProvider> providers = new Hashtable<String, PropertyProvider>();
    private ExactConnectionSettings connection;
    private String method;
    /** The result item the children of a call run with (what a plain push emits), or null outside a call. */
    DataItem current;

    public ScriptContext() {
        // Stored without lower-casing; findItem("_INPUT") still finds it only because this key is
        // lower-case already.
        items.put(INPUT_ITEM, new DataItem(INPUT_ITEM));
    }

    public ScriptContext(DataItem input) {
        this();
        // With a null input, _input stays an empty item.
        if (input != null) {
            getInputItem().copyFrom(input);
        }
    }

    public ScriptContext(ExactConnectionSettings connection, DataItem input) {
        this(input);
        this.connection = connection;
        // With no connection, no provider is registered, so getProvider returns null for the
        // connection prefix.
        if (connection != null) {
            registerProvider(new ConnectionPropertyProvider(connection));
        }
    }

    /**
     * Runs the catalog script of that file name (case ignored) with a copy of input as "_input" under the request
     * method (null: none) and returns the rows it pushed.
     */
    public static Vector<DataItem> run(ExactConnectionSettings connection, String scriptName, String method,
            DataItem input) throws ApiException {
        CompiledScript script = CompiledScript.forName(scriptName);
        // A missing script is an error, not an empty row list.
        if (script == null) {
            throw new ApiException("script", "There is no script " + scriptName + ".");
        }
        ScriptContext ctx = new ScriptContext(connection, input);
        // Set before execute so the script sees it; "get" is stored as "GET".
        ctx.setMethod(method);
        script.execute(ctx);
        return ctx.getRows();
    }

    public ExactConnectionSettings getConnection() {
        return connection;
    }

    public void registerProvider(PropertyProvider provider) {
        // The key is lower-cased so lookups ignore case; a second provider with the same prefix
        // replaces the first.
        providers.put(provider.getPrefix().toLowerCase(), provider);
    }

    /** The provider of that prefix (case ignored), or null. */
    public PropertyProvider getProvider(String prefix) {
        // A null prefix throws NullPointerException.
        return providers.get(prefix.toLowerCase());
    }

    // --- items

    public DataItem getInputItem() {
        return items.get(INPUT_ITEM);
    }

    /** The item with this name (case ignored), or null. */
    public DataItem findItem(String name) {
        // Guarded because the Hashtable lookup would throw on a null key.
        if (name == null) {
            return null;
        }
        return items.get(name.toLowerCase());
    }

    /** The item with this name, created empty when it does not exist yet. */
    public DataItem getOutputItem(String name) {
        DataItem item = findItem(name);
        // The new item is stored, so a second call with any casing returns the same object.
        if (item == null) {
            item = new DataItem(name);
            items.put(name.toLowerCase(), item);
        }
        return item;
    }

    public void setItem(String name, DataItem item) {
        // Replaces any existing item, including _input when name is "_input" in any case.
        items.put(name.toLowerCase(), item);
    }

    // --- rows and method

    public void pushRow(DataItem row) {
        rows.add(row);
    }

    public Vector<DataItem> getRows() {
        // The live list: rows pushed after this call appear in it.
        return rows;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        // Null stays null, meaning no method; otherwise upper-cased.
        this.method = method == null ? null : method.toUpperCase();
    }

    // --- tag hooks

    public void setPosition(LocationInfo position) {
    }

    public void beginTag(Tag tag) {
        state.tagStack.push(tag);
    }

    public void tagFailed(Tag tag, ApiException error) {
    }

    public void endTag(Tag tag) {
        // An end without a matching begin is ignored rather than throwing EmptyStackException.
        if (!state.tagStack.isEmpty()) {
            state.tagStack.pop();
        }
    }

    // --- the operation side's names for the same hooks

    public void setLocation(LocationInfo location) {
        // Each operation-side hook delegates, so a subclass overriding the tag-side hook sees both
        // kinds of calls.
        setPosition(location);
    }

    public void enter(Operation op) {
        // Compiles only because an Operation is a Tag.
        beginTag(op);
    }

    public void onError(Operation op, ProcessingException error) {
        // Compiles only because a ProcessingException is an ApiException.
        tagFailed(op, error);
    }

    public void leave(Operation op) {
        endTag(op);
    }
}
