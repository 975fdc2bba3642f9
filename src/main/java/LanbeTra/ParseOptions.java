package LanbeTra;

/**
 * Options for parsing and binding a statement.
 */
public class ParseOptions {
    public static final ParseOptions DEFAULT = new ParseOptions();

    private boolean allowParameters = true;
    private String defaultSchema = TableNames.DEFAULT_SCHEMA;

    public ParseOptions() {
    }

    /**
     * A copy of the given options (of DEFAULT when null), which may then be changed.
     */
    public static ParseOptions create(ParseOptions base) {
        ParseOptions options = new ParseOptions();
        if (base == null) {
            base = DEFAULT;
        }
        options.allowParameters = base.allowParameters;
        options.defaultSchema = base.defaultSchema;
        return options;
    }

    public boolean isAllowParameters() {
        return allowParameters;
    }

    public void setAllowParameters(boolean allowParameters) {
        this.allowParameters = allowParameters;
    }

    public String getDefaultSchema() {
        return defaultSchema;
    }

    public void setDefaultSchema(String defaultSchema) {
        this.defaultSchema = defaultSchema;
    }
}
