package LanbeTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a table's columns from the service's $metadata (EDMX) and writes one row per column to
 * the context (metaBuilder). The flow: loadRemoteMetadata fetches and parses settings.url +
 * "$metadata", then processTableMetadata runs addTableColumns for the table, which reads the
 * entity type (readEntityType), makes each column (createColumn) and writes it (addColumn).
 * Subclasses adjust each step.
 */
public class RemoteTableBase extends ConfigBase {
    protected ExactConnectionSettings features;
    protected RequestParams settings;
    protected boolean cacheEnabled = true;
    protected boolean skipMetaLoad = false;
    /** The context the column rows are written to. */
    protected RequestContext metaBuilder;
    protected String keyColumn;
    protected String baseTableName;
    protected String displayTableName;
    protected String realTableName;
    protected ArrayList<ColumnMetadata> pendingColumns = new ArrayList<ColumnMetadata>();
    protected Hashtable<String, String> tableAliases = new Hashtable<String, String>();
    protected TableMetadata currentMetadata;
    private boolean columnsStarted = false;
    private final java.util.HashSet<String> written = new java.util.HashSet<String>();

    public RemoteTableBase() {
    }

    @Override
    protected void initialize(RequestContext context) throws ApiException {
        super.initialize(context);
        this.features = context.getConnection();
        this.settings = this.params;
        this.metaBuilder = context;
    }

    /** The ListColumns op: the columns of the table named by the tablename input. */
    public void loadMetadata(RequestContext context) throws ApiException {
        initialize(context);
        String table = context.getString("tablename");
        // Names a subclass set before this call are kept; only unset ones take the tablename
        // input.
        if (baseTableName == null) {
            baseTableName = table;
        }
        if (realTableName == null) {
            realTableName = table;
        }
        loadRemoteMetadata(context);
    }

    /** Fetches and parses settings.url + "$metadata", then writes the table's columns. */
    protected void loadRemoteMetadata(RequestContext context) throws ApiException {
        String url = settings.get("url");
        if (url == null || url.length() == 0) {
            throw new ApiException("No metadata url is set.");
        }
        // A copy, so settings keeps the service root as its url for later requests.
        RequestParams request = settings.copy();
        request.set("url", (url.endsWith("/") ? url : url + "/") + "$metadata");
        TableMetadata meta = TableMetadata.parse(context.fetch(request, request.get("url")).getText());
        // Order matters: reset empties the pending list and the written names, then beginColumns
        // turns on direct writing, so every column processTableMetadata adds becomes a row at
        // once.
        resetColumns();
        beginColumns();
        processTableMetadata(meta);
        writeTableMetadata(meta, context);
    }

    /** Drops the columns gathered so far. */
    protected void resetColumns() {
        pendingColumns.clear();
        written.clear();
        columnsStarted = false;
    }

    /** From here on addColumn writes rows at once; columns added before are written now. */
    protected void beginColumns() throws ApiException {
        columnsStarted = true;
        // Copied and cleared before writing, so the list is already empty while the rows go out.
        ArrayList<ColumnMetadata> waiting = new ArrayList<ColumnMetadata>(pendingColumns);
        pendingColumns.clear();
        for (ColumnMetadata column : waiting) {
            writeColumn(column);
        }
    }

    /** Writes the columns of the table (real name) found in meta. */
    protected void processTableMetadata(TableMetadata meta) throws ApiException {
        this.currentMetadata = meta;
        // The real name is looked up when set; baseTableName only stands in for it.
        String table = realTableName != null ? realTableName : baseTableName;
        String schema = settings == null ? null : settings.get("schemaname");
        addTableColumns(schema, table, table);
    }

    /** Records the table's key column and writes any column still waiting. */
    protected void writeTableMetadata(TableMetadata meta, RequestContext context) throws ApiException {
        if (meta != null && keyColumn != null) {
            meta.setKeyColumn(keyColumn);
        }
        // Only columns that reached addColumn while direct writing was off are still waiting here.
        if (!pendingColumns.isEmpty()) {
            beginColumns();
        }
    }

    protected void addExtraFields(ArrayList<FieldDescriptor> additionalFields) {
    }

    /** Makes and adds a column for each property of the entity set parent in parentTable. */
    protected void readEntityType(TableMetadata parentTable, String parent, ColumnSpec field, ColumnCriteria keyCriteria, SelectOptions selectOptions, String selectedFields) throws ApiException {
        if (parentTable == null) {
            return;
        }
        Vector<ColumnSpec> columns = parentTable.getColumns(parent);
        for (ColumnSpec spec : columns) {
            // A null selectOptions takes every property.
            if (selectOptions != null && !selectOptions.includes(spec.name)) {
                continue;
            }
            ColumnMetadata column = createColumn(parentTable, parent, spec, new ColumnOptions(spec.name), null, "", parent, "");
            if (keyCriteria != null && keyCriteria.contains(spec.name)) {
                column.isKey = true;
            }
            // Only the first key column is kept, and keyColumn is not cleared between loads, so a
            // value already set stays.
            if (column.isKey && keyColumn == null) {
                keyColumn = column.columnName;
            }
            addColumn(column);
        }
    }

    protected ColumnMetadata createColumn(TableMetadata parentTable, String parent, ColumnSpec field, ColumnOptions selectedField, String keyField, String columnNamePrefix, String tableRef, String metaPrefix) throws ApiException {
        ColumnMetadata column = new ColumnMetadata();
        column.dataType = field.type;
        column.typeCode = jdbcType(field.type);
        column.sourceName = field.name;
        // The prefix goes before the selected name, else before the property name: prefix
        // "Division_" and property "Code" give "Division_Code".
        column.columnName = (columnNamePrefix == null ? "" : columnNamePrefix) + (selectedField != null && selectedField.name != null ? selectedField.name : field.name);
        column.tableName = baseTableName != null ? baseTableName : parent;
        column.tableRef = tableRef;
        column.parentTable = parent;
        column.nullable = field.nullable;
        // A key either by the metadata or by matching keyField, ignoring case.
        column.isKey = field.isKey || (keyField != null && keyField.equalsIgnoreCase(field.name));
        column.maxLength = field.maxLength;
        column.precision = field.precision;
        column.scale = field.scale;
        column.filterable = true;
        return column;
    }

    /** Reads the entity type of parent from the current metadata. */
    protected void addTableColumns(String schema, String parent, String tableName) throws ApiException {
        TableMetadata meta = currentMetadata;
        if (meta == null) {
            return;
        }
        // Properties named among the entity's keys are marked as keys by readEntityType.
        readEntityType(meta, parent, null, new ColumnCriteria(meta.getKeys(parent)), null, null);
    }

    /** Writes the column as a row (or keeps it until beginColumns). */
    protected void addColumn(ColumnMetadata column) throws ApiException {
        if (!columnsStarted) {
            pendingColumns.add(column);
        } else {
            writeColumn(column);
        }
    }

    /** Adds the column's values to metaBuilder's current row and emits it. */
    protected void writeColumn(ColumnMetadata column) throws ApiException {
        RequestContext out = metaBuilder;
        // Names are compared per table ignoring case, so the first column of a name wins and later
        // ones are dropped.
        if (!written.add(column.tableName + "." + column.columnName.toLowerCase())) {
            out.getRow().clear(); // a column of this name was written already (the Division added before the entity's own)
            return;
        }
        out.setValue("TableName", column.tableName);
        out.setValue("BaseSchemaName", settings == null ? null : settings.get("schemanameexact"));
        out.setValue("ColumnName", column.columnName);
        out.setValue("DataTypeName", column.dataType);
        out.setValue("DataType", String.valueOf(column.typeCode));
        // A value already in the row, put there before this call, wins over the column's own; the
        // same holds for IsDBGenerated and the extra options.
        if (out.getRow().get("IsKey") == null) {
            out.setValue("IsKey", String.valueOf(column.isKey));
        }
        // A key column is never reported nullable, whatever the property says.
        out.setValue("IsNullable", String.valueOf(column.nullable && !column.isKey));
        out.setValue("IsReadOnly", String.valueOf(column.isReadOnly()));
        out.setValue("IsRequired", String.valueOf(column.requiredForInsert));
        if (out.getRow().get("IsDBGenerated") == null) {
            out.setValue("IsDBGenerated", String.valueOf(column.dbGenerated));
        }
        out.setValue("other:internalname", column.sourceName);
        out.setValue("other:filterable", String.valueOf(column.filterable));
        out.setValue("other:isdivision", String.valueOf(column.isDivision));
        // Size, precision and scale are written only when known; otherwise the row has no such
        // value.
        if (column.maxLength != null) {
            out.setValue("ColumnSize", column.maxLength);
        }
        if (column.precision != null) {
            out.setValue("NumericPrecision", column.precision);
        }
        if (column.scale != null) {
            out.setValue("NumericScale", column.scale);
        }
        if (column.extraOptions != null) {
            for (Enumeration<String> e = column.extraOptions.keys(); e.hasMoreElements(); ) {
                String key = e.nextElement();
                if (out.getRow().get(key) == null) {
                    out.setValue(key, column.extraOptions.get(key));
                }
            }
        }
        out.commitRow();
    }

    public String getRemarks() {
        return "";
    }

    /** The java.sql.Types code of an Edm type (Edm.Binary: BINARY, whose columns get a max length). */
    static int jdbcType(String edmType) {
        return "Edm.Binary".equals(edmType) ? Types.BINARY : ColumnDescriptor.toSqlType(edmType);
    }
}
