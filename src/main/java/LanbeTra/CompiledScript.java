package LanbeTra;

/**
 * A parsed script ready to run: its name and the root element of its tree. It is what include pushes on the call
 * stack and what a tree's runtime records as its current script.
 */
public class CompiledScript {
    private final String name;
    private final TagElement root;

    public CompiledScript(String name, TagElement root) {
        this.name = name;
        this.root = root;
    }

    public String getName() {
        return name;
    }

    public TagElement getRoot() {
        return root;
    }

    /** Runs the script's tags in order against the context. */
    public void execute(ScriptContext ctx) throws ApiException {
        throw new UnsupportedOperationException("gap: script engine");
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
