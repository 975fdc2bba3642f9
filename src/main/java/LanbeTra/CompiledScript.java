package LanbeTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A parsed script ready to run: its name and the root element of its tree. execute runs its tags in order: script
 * (a nested script with method= runs only under that request method), info (fills in the declared inputs' defaults
 * and fails on a missing required one), set, call, push, include (IncludeTag) and map (MapOperation).
 */
public class CompiledScript {
    /**
     * Shared by every instance and keyed by the upper-cased name. Hashtable locks each call, and
     * entries are never removed.
     */
    private static final Hashtable<String, CompiledScript> catalog = new Hashtable<String, CompiledScript>();

    private final String name;
    private final TagElement root;
    /** The include and map tags of this tree, built once per element. */
    private final Hashtable<TagElement, Tag> tags = new Hashtable<TagElement, Tag>();

    public CompiledScript(String name, TagElement root) {
        this.name = name;
        this.root = root;
    }

    /** The catalog script of that file name (case ignored), parsed once; null when there is none. */
    public static CompiledScript forName(String scriptName) throws ApiException {
        String key = scriptName == null ? "" : scriptName.toUpperCase();
        CompiledScript script = catalog.get(key);
        // The catalog is read only when the cache misses. A name with no script returns null and
        // caches nothing, so it is looked up again on the next call.
        String text = script != null ? null : RsbScriptCatalog.getExactOnlineCatalog().getScript(scriptName);
        if (text != null) {
            // The script language is picked from the upper-cased name.
            script = new CompiledScript(scriptName, ScriptLoader.parse(text, null, ScriptLoader.detectLanguage(key)));
            catalog.put(key, script);
        }
        return script;
    }

    /**
     * Only the first info child of the root is found; an info nested deeper is not.
     */
    private TagElement info() {
        for (TagElement e : root.getChildren()) {
            if ("info".equalsIgnoreCase(e.getLocalName())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Attribute values are copied as written and are not evaluated.
     */
    private static DataItem attributes(TagElement e) {
        DataItem item = new DataItem(e.getLocalName());
        for (Object a : e.attributes) {
            item.setAttribute(((Attribute) a).getName(), ((Attribute) a).getValue());
        }
        return item;
    }

    /** The info tag's attributes (title, description, other:*). */
    public DataItem getInfo() {
        TagElement info = info();
        // Never null: with no info tag this gives an empty item named info.
        return info == null ? new DataItem("info") : attributes(info);
    }

    /** The info's children of that tag ("attr", "input" or "output"), one item of attributes each. */
    public Vector<DataItem> getInfoItems(String tag) {
        Vector<DataItem> items = new Vector<DataItem>();
        TagElement info = info();
        // An empty vector when there is no info tag. The tag name is matched ignoring case.
        for (int i = 0; info != null && i < info.getChildren().size(); i++) {
            TagElement e = info.getChildren().elementAt(i);
            if (tag.equalsIgnoreCase(e.getLocalName())) {
                items.add(attributes(e));
            }
        }
        return items;
    }

    /** Whether the catalog script of that name has a part (a nested script) for that request method. */
    public static boolean hasPart(String scriptName, String method) {
        // Only the root's direct script children are checked. An ApiException while loading the
        // script gives false.
        try {
            for (TagElement e : forName(scriptName).root.getChildren()) {
                if ("script".equalsIgnoreCase(e.getLocalName()) && method.equalsIgnoreCase(e.getAttribute("method"))) {
                    return true;
                }
            }
        } catch (ApiException e) {
        }
        return false;
    }

    /** Runs the script's tags in order against the context. */
    public void execute(ScriptContext ctx) throws ApiException {
        run(root, ctx);
    }

    private void runChildren(TagElement e, ScriptContext ctx) throws ApiException {
        for (int i = 0; i < e.getChildren().size(); i++) {
            run(e.getChildren().elementAt(i), ctx);
        }
    }

    /** The attribute evaluated, or def when the element does not have it. */
    private static String value(TagElement e, String attr, String def, ScriptContext ctx) throws ApiException {
        String raw = e.getAttribute(attr);
        return raw == null ? def : new PathValue(raw, e).resolve(ctx);
    }

    private void run(TagElement e, ScriptContext ctx) throws ApiException {
        String tag = e.getLocalName().toLowerCase();
        if (tag.equals("script")) {
            String method = e.getAttribute("method");
            // A nested script with no method runs for every request; the method is compared
            // ignoring case.
            if (method == null || method.equalsIgnoreCase(ctx.getMethod())) {
                runChildren(e, ctx);
            }
        } else if (tag.equals("info")) {
            // Defaults are filled in only when the info tag is reached, so tags that come before
            // it see the raw input.
            checkInputs(e, ctx.getInputItem());
        } else if (tag.equals("set")) {
            // The target item defaults to the input item and the value to ""; attr has no default.
            ctx.getOutputItem(value(e, "item", ScriptContext.INPUT_ITEM, ctx))
                .setAttribute(value(e, "attr", null, ctx), value(e, "value", "", ctx));
        } else if (tag.equals("call")) {
            // out= takes precedence over output=. With neither, the results are not stored under
            // any name.
            String out = value(e, "out", value(e, "output", null, ctx), ctx);
            // current is restored in finally, so a failing child or op does not leave a result as
            // the current item for the tags after it.
            DataItem previous = ctx.current;
            try {
                // The children run once per result, and not at all when the op gives no results.
                for (DataItem result : runOp(e, ctx)) {
                    if (out != null) {
                        ctx.setItem(out, result);
                    }
                    ctx.current = result;
                    runChildren(e, ctx);
                }
            } finally {
                ctx.current = previous;
            }
        } else if (tag.equals("push")) {
            // With op= the op's results are pushed directly and the tag's children are not run.
            if (e.getAttribute("op") != null) {
                for (DataItem result : runOp(e, ctx)) {
                    ctx.pushRow(result);
                }
                return;
            }
            String itemName = value(e, "item", null, ctx);
            // The item is chosen in this order: the one named by item=, then the current call
            // result, then the input.
            DataItem item = itemName != null ? ctx.findItem(itemName) : ctx.current != null ? ctx.current : ctx.getInputItem();
            if (item == null) {
                throw new ApiException("push", "There is no item " + itemName + " to push.");
            }
            // A new item with the same name is filled from the chosen item and pushed.
            DataItem row = new DataItem(item.getName());
            row.copyFrom(item);
            ctx.pushRow(row);
        } else if (tag.equals("include") || tag.equals("map")) {
            // Built on the first run of that element and reused on every later run.
            Tag t = tags.get(e);
            if (t == null) {
                t = tag.equals("map") ? new MapOperation((ScriptElement) e) : new IncludeTag(e);
                tags.put(e, t);
            }
            t.execute(ctx);
        } else {
            // An unknown tag stops the whole run; it is not skipped.
            throw new ApiException("script", "Unknown tag " + e.getName() + " in " + name + ".");
        }
    }

    /** Gives each declared input that the caller left empty its default; fails on a required one. */
    private static void checkInputs(TagElement info, DataItem input) throws ApiException {
        // Only input children with a name other than "*" count. A value that is present but empty
        // is treated as missing. A default takes precedence over required, so a required input
        // that has a default never fails.
        for (TagElement e : info.getChildren()) {
            String inputName = e.getAttribute("name");
            String given = inputName == null ? null : input.getAttribute(inputName);
            if (!"input".equalsIgnoreCase(e.getLocalName()) || "*".equals(inputName) || inputName == null
                    || given != null && given.length() > 0) {
                continue;
            }
            if (e.getAttribute("default") != null) {
                input.setAttribute(inputName, e.getAttribute("default"));
            } else if ("true".equalsIgnoreCase(e.getAttribute("required"))) {
                throw new ApiException(inputName, "The input " + inputName + " is required.");
            }
        }
    }

    /** Runs the op named by op= with the item named by in= or input= (by default _input); gives its results. */
    private static Vector<DataItem> runOp(TagElement e, ScriptContext ctx) throws ApiException {
        String op = value(e, "op", null, ctx);
        ScriptTask task = TaskContext.findOp(op);
        if (task == null) {
            throw new ApiException(op, "There is no op " + op + ".");
        }
        TaskContext context = new TaskContext(ctx.getOutputItem(value(e, "in",
            value(e, "input", ScriptContext.INPUT_ITEM, ctx), ctx)), ctx);
        try {
            task.execute(context);
        } catch (ApiException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ApiException(op, ex.getMessage() == null ? ex.toString() : ex.getMessage(), ex);
        }
        return context.getResults();
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
