package LanbeTra;

/**
 * Whether the API can order by and filter on one column.
 */
public class ColumnFlags {
    /**
     * Both flags are final, so they are fixed once the object is built.
     */
    public final boolean canOrderBy;
    public final boolean canFilter;

    public ColumnFlags(boolean canOrderBy, boolean canFilter) {
        this.canOrderBy = canOrderBy;
        this.canFilter = canFilter;
    }
}
