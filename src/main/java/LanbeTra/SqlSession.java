package LanbeTra;

/**
 * One statement's run in the engine: the context it runs in, the connection properties, and the settings values are
 * converted under.
 */
public class SqlSession {
    private final QueryContext context;
    private final ConnectionProperties properties;
    private QueryParameters parameters = new QueryParameters();

    public SqlSession(QueryContext context, ConnectionProperties properties) {
        this.context = context;
        // Null properties are replaced by an empty ConnectionProperties, so getProperties and
        // getConversionSettings never return null.
        this.properties = properties == null ? new ConnectionProperties() : properties;
    }

    public QueryContext getContext() {
        return context;
    }

    public ConnectionProperties getProperties() {
        return properties;
    }

    /**
     * The settings values are converted under (date formats, time zone): the connection properties.
     */
    public ConnectionProperties getConversionSettings() {
        return properties;
    }

    public QueryParameters getParameters() {
        return parameters;
    }

    public void setParameters(QueryParameters parameters) {
        // Null resets the parameters to an empty set, so getParameters never returns null.
        this.parameters = parameters == null ? new QueryParameters() : parameters;
    }
}
