package LanbeTra;

/**
 * A script to include, read from a file (or given as text) and parsed into its element tree.
 */
public class FileInclude implements Includable {
    private final String path;
    private final String language;
    private String text;
    private CompiledScript result;

    /** The root of the parsed tree, set by load. */
    public TagElement element;

    public FileInclude(String path, String language) {
        this.path = path;
        this.language = language;
    }

    /**
     * The text is parsed at once, so a syntax error shows here and not at the first execute. Load
     * skips reading path because text is set.
     */
    static FileInclude fromText(String path, String language, String text) throws ApiException {
        FileInclude include = new FileInclude(path, language);
        include.text = text;
        include.load();
        return include;
    }

    /** Reads (unless the text was given) and parses the script. */
    public void load() throws ApiException {
        if (text == null) {
            // The file is read with no request context.
            text = ScriptLoader.readText((RequestContext) null, path);
        }
        element = ScriptLoader.parse(text, path, language);
        // result is set only after parsing succeeds. While it is null, execute calls load again.
        result = new CompiledScript(path, element);
    }

    @Override
    public CompiledScript getResult() {
        return result;
    }

    @Override
    public void execute(ScriptContext ctx) throws ApiException {
        // The first execute loads the script; later calls reuse the parsed tree and never read the
        // file again.
        if (result == null) {
            load();
        }
        result.execute(ctx);
    }
}
