package LanbeTra;

/**
 * The other name of a script tag (see Tag): an operation narrows the thrown exception to ProcessingException,
 * so the runner that calls Tag.execute runs operations too.
 */
public interface Operation extends Tag {
    String getName();

    @Override
    void execute(ScriptContext ctx) throws ProcessingException;
}
