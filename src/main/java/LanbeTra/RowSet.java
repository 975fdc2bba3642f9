package LanbeTra;

import java.util.Vector;

/**
 * The outcome of one readRows call: how many rows were read, whether more are left, and the rows
 * themselves when no visitor took them.
 */
public class RowSet {
    /**
     * Counts every row read, including rows handed to a visitor and never stored.
     */
    private int rowCount;
    private boolean more;
    /**
     * Final and never null, so getRows needs no null check.
     */
    private final Vector<Object[]> rows = new Vector<Object[]>();

    public RowSet() {
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /** Whether rows are left after the ones read. */
    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    /** The rows kept (only when readRows had no visitor). */
    public Vector<Object[]> getRows() {
        // The live list, not a copy: a later addRow shows up in it.
        return rows;
    }

    public void addRow(Object[] row) {
        rows.add(row);
    }
}
