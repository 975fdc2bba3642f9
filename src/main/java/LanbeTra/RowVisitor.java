package LanbeTra;

/**
 * Receives rows as they are read; returning false stops the read.
 */
public interface RowVisitor {
    /**
     * @param rowNumber the row's number within this read, from 1
     * @param values    the row's values by column, from 0
     */
    boolean visitRow(int rowNumber, Object[] values) throws Exception;
}
