package LanbeTra;

import java.sql.Types;

/**
 * A column of a result: name, JDBC type (java.sql.Types), length and scale.
 */
public class ColumnDescriptor {
    private String name;
    private int dataType = Types.VARCHAR;
    private String dataTypeName;
    private int length = -1;
    private int scale;
    private boolean nullable = true;
    private String tableName;

    public ColumnDescriptor(String name, int dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    public ColumnDescriptor(String name, int dataType, int length, int scale) {
        this(name, dataType);
        this.length = length;
        this.scale = scale;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }

    /**
     * The column size, or -1 when unknown.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String toString() {
        return name;
    }
}
