package LanbeTra;

/**
 * What a table registry writes to: setProperty fills the current row of the context, finish
 * emits it. getSettings gives the op's input over the connection settings.
 */
public class TableProperties {
    private final RequestContext context;
    private final RequestParams settings;

    public TableProperties(RequestContext context) {
        this.context = context;
        this.settings = context.newParams();
        this.settings.putAll(context.getInput(), true);
    }

    /** Sets one value of the current row; a null value leaves the name unset. */
    public void setProperty(String name, String value) {
        context.setValue(name, value);
    }

    public void finish() throws ConnectorException {
        try {
            // A ConnectorException passes out unchanged. Any other ApiException is wrapped with
            // its message and cause, so callers see only ConnectorException.
            context.commitRow();
        } catch (ConnectorException e) {
            throw e;
        } catch (ApiException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    public ExactConnectionSettings getConnection() {
        return context.getConnection();
    }

    public RequestParams getSettings() {
        return settings;
    }
}
