package LanbeTra;

/**
 * The operation side's name for PathValue; evaluate is resolve.
 */
public class Expression extends PathValue {
    public Expression(String text, ScriptElement element) {
        super(text, element);
    }

    /**
     * This gives the same text as resolve for the same context.
     */
    public String evaluate(ScriptContext ctx) throws ProcessingException {
        return resolve(ctx);
    }
}
