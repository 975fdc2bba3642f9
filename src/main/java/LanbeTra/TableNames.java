package LanbeTra;

/**
 * Names of tables and schemas that the engine treats specially.
 */
public final class TableNames {
    /** The default schema: the connection's division. */
    public static final String DEFAULT_SCHEMA = "ExactOnline";

    /** The prefix of system tables, which run their own scripts. */
    public static final String SYSTEM_PREFIX = "sys_";

    private TableNames() {
    }

    /**
     * True for the system tables (sys_tables, sys_columns, ...), whatever the case.
     */
    public static boolean isSystemTable(String name) {
        // The name must be longer than the prefix: "sys_" alone is not a system table, but
        // "SYS_Tables" is.
        return name != null && name.length() > SYSTEM_PREFIX.length()
            && name.regionMatches(true, 0, SYSTEM_PREFIX, 0, SYSTEM_PREFIX.length());
    }

    /**
     * True when the schema names the default (the connection's division): empty or ExactOnline.
     */
    public static boolean isDefaultSchema(String schema) {
        // Null and empty also count as the default.
        return schema == null || schema.length() == 0 || DEFAULT_SCHEMA.equalsIgnoreCase(schema);
    }
}
