package LanbeTra;

/**
 * The column a property is exposed as: its name (and alias when it differs).
 */
public class ColumnOptions {
    public String name;
    public String alias;

    public ColumnOptions() {
    }

    public ColumnOptions(String name) {
        this.name = name;
    }
}
