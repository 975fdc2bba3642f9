package LanbeTra;

/**
 * Base of the table and view registries: binds to the TableProperties they write to, and gives
 * them the op's settings and the connection settings (featureFlags).
 */
public class BaseTableMetadata {
    protected TableProperties properties;
    protected RequestParams settings;
    protected ExactConnectionSettings featureFlags;

    public BaseTableMetadata() {
    }

    protected void initBase(TableProperties props) throws ConnectorException {
        // A null argument fails here, before any field is set.
        if (props == null) {
            throw new ConnectorException("No table properties were given.");
        }
        this.properties = props;
        this.settings = props.getSettings();
        this.featureFlags = props.getConnection();
    }

    /**
     * The point subclasses override to add their own setup after the shared fields are set.
     */
    protected void initialize(TableProperties props) throws ConnectorException {
        initBase(props);
    }

    /** Registers the tables (ListTables). */
    public void defineTables(TableProperties props) throws ConnectorException {
    }

    /** Registers the views (ListViews). */
    public void registerEntitySets(TableProperties props) throws ConnectorException {
    }

    /**
     * Empty unless a subclass overrides it.
     */
    public String getPrefix() {
        return "";
    }

    public String getDescription() {
        return "";
    }
}
