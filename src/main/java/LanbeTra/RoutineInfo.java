package LanbeTra;

/**
 * A stored procedure or function.
 */
public class RoutineInfo {
    public String catalog;
    public String schema;
    public String name;
    public String remarks;
    /** True for a function, false for a procedure. */
    public boolean function;
    /** The JDBC PROCEDURE_TYPE / FUNCTION_TYPE value. */
    public int type;
    /**
     * Not set by the constructor: stays null, like remarks, until assigned.
     */
    public String specificName;

    /**
     * type is not set here and keeps its default 0 until assigned.
     */
    public RoutineInfo(String catalog, String schema, String name, boolean function) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.function = function;
    }
}
