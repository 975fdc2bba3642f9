package LanbeTra;

import java.util.Vector;

/**
 * Helpers of the metadata ops: the connection's metadata store, and the lookup of one table's
 * registry row.
 */
public class ProviderHelper {
    /**
     * A single store for every context without its own, so cached metadata is shared among all of
     * them.
     */
    private static final MetadataStore SHARED_STORE = new ObjectCache(null);

    /**
     * The store under the context's "metadatastore" object; a store shared by all contexts when
     * the context has none.
     */
    public static MetadataStore getMetadataStore(RequestContext context) {
        // A null context, or an object under the name that is no MetadataStore, falls back to the
        // shared store.
        Object store = context == null ? null : context.getObject("metadatastore");
        if (store instanceof MetadataStore) {
            return (MetadataStore) store;
        }
        return SHARED_STORE;
    }

    public static Object getValue(MetadataStore store, String key) {
        // A null store, a missing key and a stored null value all give null.
        CachedEntry entry = store == null ? null : store.get(key);
        return entry == null ? null : entry.getValue();
    }

    public static void setValue(MetadataStore store, String key, Object value) {
        // With a null store the value is dropped without error.
        if (store != null) {
            store.put(key, new CachedEntry(value));
        }
    }

    /**
     * Finds the registry row of table (any case) among the tables (ExactOnlineMetadataTables)
     * and/or the views (EntitySetRegistry) registered for schema.
     */
    public static TableDefinition loadTableDefinition(ExactConnectionSettings settings, Object source, String schema,
        String table, boolean includeTables, boolean includeViews) throws ApiException {
        RequestParams input = new RequestParams();
        if (schema != null) {
            input.set("schemaname", schema);
        }
        // The define calls below add one row per table to this context, and the loop reads them
        // back.
        RequestContext context = new RequestContext(settings, input);
        TableProperties props = new TableProperties(context);
        if (includeTables) {
            new ExactOnlineMetadataTables().defineTables(props);
        }
        if (includeViews) {
            new EntitySetRegistry().registerEntitySets(props);
        }
        Vector<RequestParams> rows = context.getRows();
        for (int i = 0; i < rows.size(); i++) {
            RequestParams row = rows.get(i);
            // Rows are searched in order, tables before views, and the first match wins. A null
            // table never matches and ends in the exception.
            if (table != null && table.equalsIgnoreCase(row.get("TableName"))) {
                return new TableDefinition(row);
            }
        }
        throw new ApiException("The table " + table + " was not found.");
    }
}
