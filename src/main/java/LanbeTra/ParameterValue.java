package LanbeTra;

import java.sql.Types;

/**
 * A value handed to a function as an argument tag, keeping its JDBC type (java.sql.Types).
 */
public class ParameterValue extends TagValue {
    private final int sqlType;

    public ParameterValue(int sqlType, Object value, String name) {
        super(value == null ? ValueType.NULL : valueTypeOf(sqlType), value);
        this.sqlType = sqlType;
    }

    public int getSqlType() {
        return sqlType;
    }

    /**
     * The parameter's value as handed in.
     */
    public Object getParameter() {
        return getRaw();
    }

    /**
     * The tag value kind for a JDBC type.
     */
    public static ValueType valueTypeOf(int sqlType) {
        switch (sqlType) {
            case Types.NULL:
                return ValueType.NULL;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return ValueType.INTEGER;
            case Types.BIGINT:
                return ValueType.LONG;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return ValueType.DECIMAL;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return ValueType.DOUBLE;
            case Types.BIT:
            case Types.BOOLEAN:
                return ValueType.BOOLEAN;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return ValueType.DATETIME;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return ValueType.BINARY;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
                return ValueType.STRING;
            default:
                return ValueType.OBJECT;
        }
    }
}
