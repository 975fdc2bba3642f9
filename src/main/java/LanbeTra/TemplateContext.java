package LanbeTra;

/**
 * The runtime a template's nodes are built and rendered in.
 */
public class TemplateContext {
    private final ScriptContext scriptContext;

    public TemplateContext() {
        this(null);
    }

    public TemplateContext(ScriptContext scriptContext) {
        this.scriptContext = scriptContext;
    }

    public ScriptContext getScriptContext() {
        return scriptContext;
    }
}
