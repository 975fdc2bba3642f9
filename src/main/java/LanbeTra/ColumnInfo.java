package LanbeTra;

import java.sql.Types;
import java.util.Hashtable;

/**
 * What is known about one column of a table: read from the service's metadata or a definition file, or made from a
 * result column. Extra properties that have no field of their own are kept in getProperties().
 */
public class ColumnInfo {
    private String tableName;
    private String catalogName;
    private String schemaName;
    private String columnName;
    private String dataTypeName;
    /**
     * A column whose type is never set reports VARCHAR.
     */
    private int dataType = Types.VARCHAR;
    /**
     * -1 marks an unknown size, and it is handed back unchanged.
     */
    private int columnSize = -1;
    private String numericPrecision;
    private String numericScale;
    private String internalName;
    private String filterName;
    private String aggregate;
    private String description;
    private String values;
    private String defaultValue;
    private String references;
    private boolean key;
    private boolean readOnly;
    private boolean required;
    private boolean hidden;
    private boolean pseudoColumn;
    /**
     * filterable and nullable start true; every other flag starts false.
     */
    private boolean filterable = true;
    private boolean nullable = true;
    /**
     * Never null: it is made here and never replaced, because only single entries can be set or
     * removed.
     */
    private Hashtable<String, String> properties = new Hashtable<String, String>();

    public ColumnInfo() {
    }

    /**
     * The fields not passed in keep their defaults: size -1, VARCHAR replaced by dataType,
     * filterable and nullable true.
     */
    public ColumnInfo(String tableName, String columnName, String dataTypeName, int dataType) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.dataTypeName = dataTypeName;
        this.dataType = dataType;
    }

    /**
     * A column made from a result column: its name, the catalog and schema it is reported under, its size and scale,
     * and the type of the result column.
     */
    public static ColumnInfo create(String name, String catalog, String schema, int length, int scale, ColumnDescriptor column) {
        ColumnInfo info = new ColumnInfo();
        info.columnName = name;
        info.catalogName = catalog;
        info.schemaName = schema;
        info.columnSize = length;
        // The scale is kept as text, so a scale of 2 becomes "2" and 0 becomes "0" rather than
        // null.
        info.numericScale = String.valueOf(scale);
        if (column != null) {
            info.tableName = column.getTableName();
            info.dataType = column.getDataType();
            info.dataTypeName = column.getDataTypeName();
            info.nullable = column.isNullable();
        }
        return info;
    }

    /**
     * The table the column belongs to.
     */
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * The type name (e.g. varchar, datetime, int).
     */
    public String getDataTypeName() {
        return dataTypeName;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }

    /**
     * The JDBC type (java.sql.Types).
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * The size, or -1 when unset.
     */
    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public String getNumericPrecision() {
        return numericPrecision;
    }

    public String getNumericScale() {
        return numericScale;
    }

    public void setNumericScale(String numericScale) {
        this.numericScale = numericScale;
    }

    /**
     * The name the API knows the column by.
     */
    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    /**
     * The name used for it in a pushed filter.
     */
    public String getFilterName() {
        return filterName;
    }

    public String getAggregate() {
        return aggregate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The allowed values, comma separated.
     */
    public String getValues() {
        return values;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * The table.column it refers to.
     */
    public String getReferences() {
        return references;
    }

    public void setReferences(String references) {
        this.references = references;
    }

    public boolean isKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPseudoColumn() {
        return pseudoColumn;
    }

    public void setPseudoColumn(boolean pseudoColumn) {
        this.pseudoColumn = pseudoColumn;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    /**
     * Extra properties, name to value (never null).
     */
    public Hashtable<String, String> getProperties() {
        return properties;
    }

    /**
     * A null value removes the name instead of storing it, since Hashtable rejects null values and
     * a put would throw.
     */
    public void setProperty(String name, String value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    @Override
    public String toString() {
        // Gives "Orders.Id" with a table name and "Id" when the table name is null.
        return (tableName == null ? "" : tableName + ".") + columnName;
    }
}
