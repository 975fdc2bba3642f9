package LanbeTra;

/**
 * One type of a target database as used for CREATE TABLE: name, java.sql.Types code (sqlType may be
 * driver-specific; baseSqlType then holds the standard code), size, how to write it (createFormat
 * such as "VARCHAR({0})", createParams its parameter names), native name and flags.
 */
public class TypeInfo {
    public String name;
    public int sqlType;
    public int baseSqlType;
    public int size;
    public String createFormat;
    public String createParams;
    public String nativeName;
    public boolean fixedSize;
    public boolean searchable;
    public String literalPrefix;
    public String literalSuffix;

    public TypeInfo() {
    }

    /** The standard java.sql.Types code: baseSqlType when set, else sqlType. */
    public int getStandardSqlType() {
        // 0 means unset, so a type whose sqlType is already standard leaves baseSqlType at 0;
        // sqlType 12 with baseSqlType 0 gives 12.
        return baseSqlType != 0 ? baseSqlType : sqlType;
    }

    /**
     * Shows name only; null when no name is set.
     */
    @Override
    public String toString() {
        return name;
    }
}
