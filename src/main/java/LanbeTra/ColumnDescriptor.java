package LanbeTra;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;

/**
 * A column of a result: name, JDBC type (java.sql.Types), length and scale.
 */
public class ColumnDescriptor {
    private String name;
    private int dataType = Types.VARCHAR;
    private String dataTypeName;
    /**
     * -1 means unknown. The two-argument constructor leaves it at -1.
     */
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

    public int getDataType() {
        return dataType;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }

    /**
     * The column size, or -1 when unknown.
     */
    public int getLength() {
        return length;
    }

    public int getScale() {
        return scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    private static final Hashtable<String, Integer> TYPES = new Hashtable<String, Integer>();

    static {
        // Each string lists the space-separated lowercase aliases for the code at the same index
        // in codes. The two arrays must stay the same length and in the same order.
        String[] names = { "int integer int32", "long int64 bigint", "short int16 smallint", "byte sbyte tinyint", "double",
            "float single real", "decimal numeric", "boolean bool bit", "datetime datetimeoffset timestamp", "date", "time",
            "binary base64binary varbinary" };
        int[] codes = { Types.INTEGER, Types.BIGINT, Types.SMALLINT, Types.TINYINT, Types.DOUBLE, Types.REAL, Types.DECIMAL,
            Types.BOOLEAN, Types.TIMESTAMP, Types.DATE, Types.TIME, Types.VARBINARY };
        for (int i = 0; i < codes.length; i++) {
            for (String n : names[i].split(" ")) TYPES.put(n, codes[i]);
        }
    }

    /**
     * The java.sql.Types code of a type name: xs:type names (string, int, integer, long, double, decimal, boolean,
     * datetime, date, time, uuid, ...) and Edm names (Edm.Int32, Edm.DateTime, Edm.Guid, ...); VARCHAR when unknown.
     */
    public static int toSqlType(String type) {
        String t = type == null ? "" : type.trim().toLowerCase();
        // The name is lowercased and its prefix is stripped: "Edm.Int32" becomes "int32" and maps
        // to INTEGER, and "xs:long" maps to BIGINT. Names with no entry, such as "string", "uuid"
        // or "guid", give VARCHAR.
        Integer code = TYPES.get(t.startsWith("edm.") ? t.substring(4) : t.startsWith("xs:") ? t.substring(3) : t);
        return code == null ? Types.VARCHAR : code;
    }

    /**
     * The Java value of a text for the JDBC type (Integer, Long, Double, BigDecimal, Boolean, Timestamp, Date, Time;
     * else the text); null for null, or for an empty text of a type other than text. A text that does not read as
     * the type stays text.
     */
    public static Object parseValue(String text, int type) {
        // Only VARCHAR keeps an empty text. Every other type gives null for it, text types
        // included.
        if (text == null || (text.length() == 0 && type != Types.VARCHAR)) {
            return null;
        }
        // Parsing uses the trimmed text, but the fallbacks return the original, untrimmed text.
        String s = text.trim();
        try {
            switch (type) {
                case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return Integer.valueOf(s);
                case Types.BIGINT: return Long.valueOf(s);
                case Types.DOUBLE: case Types.REAL: case Types.FLOAT: return Double.valueOf(s);
                case Types.DECIMAL: case Types.NUMERIC: return new BigDecimal(s);
                // Anything other than "true" in any case, or "1", gives false and never throws.
                case Types.BOOLEAN: case Types.BIT: return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equals("1"));
                // Only the first 10 characters, the yyyy-mm-dd part, are kept. For TIME below,
                // only the first 8, hh:mm:ss, so fractions are dropped.
                case Types.DATE: return java.sql.Date.valueOf(s.length() > 10 ? s.substring(0, 10) : s);
                case Types.TIME: return java.sql.Time.valueOf(s.length() > 8 ? s.substring(0, 8) : s);
                case Types.TIMESTAMP:
                    // The ISO "T" separator becomes a space. A trailing "Z" is removed without any
                    // shift of zone. A bare 10-character date gets midnight.
                    s = s.replace('T', ' ');
                    s = s.endsWith("Z") ? s.substring(0, s.length() - 1) : s;
                    return Timestamp.valueOf(s.length() == 10 ? s + " 00:00:00" : s);
                default: return text;
            }
        } catch (IllegalArgumentException e) {
            // NumberFormatException is an IllegalArgumentException, so bad numbers end up here
            // too. The caller then receives a String even for a numeric type.
            return text;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
