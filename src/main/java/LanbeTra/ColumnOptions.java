package LanbeTra;

/**
 * The column a property is exposed as: its name.
 */
public class ColumnOptions {
    /**
     * Public and not final, so a caller may rename the column after construction.
     */
    public String name;

    public ColumnOptions(String name) {
        this.name = name;
    }
}
