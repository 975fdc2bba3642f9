package LanbeTra;

import java.util.Hashtable;

/**
 * One column of a table as the metadata reader builds it before it is written as a row.
 */
public class ColumnMetadata {
    /** The Edm type, e.g. Edm.String. */
    public String dataType;
    /** The java.sql.Types code. */
    public int typeCode;
    /** The property name in the service. */
    public String sourceName;
    public String tableName;
    public String columnName;
    /** The entity set the column was read from. */
    public String tableRef;
    public String parentTable;
    public boolean filterable;
    public boolean requiredForInsert;
    public boolean nullable = true;
    public boolean isDivision;
    public boolean isKey;
    public boolean dbGenerated;
    public String maxLength;
    public String precision;
    public String scale;
    public Hashtable<String, String> extraOptions;
    /**
     * Both start true, so a column stays writable until one of the setters turns it off.
     */
    private boolean insertable = true;
    private boolean updatable = true;

    public ColumnMetadata() {
    }

    /** True for the columns that record when a row changed (Modified, Timestamp). */
    public boolean isTimeCheckColumn() {
        // Case is ignored, and a null column name gives false.
        return "Modified".equalsIgnoreCase(columnName) || "Timestamp".equalsIgnoreCase(columnName);
    }

    public void setInsertable(boolean insertable) {
        this.insertable = insertable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }

    /**
     * A column that can only be inserted, or only updated, is not read-only; a generated one
     * always is.
     */
    public boolean isReadOnly() {
        return dbGenerated || (!insertable && !updatable);
    }
}
