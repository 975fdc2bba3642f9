package LanbeTra;

import java.sql.SQLException;

/**
 * A value that does not fit the target type's range (SQLState 22003).
 */
class ValueRangeException extends SQLException {
    private static final long serialVersionUID = 1L;

    public ValueRangeException(String message) {
        // 22003 is the standard SQLState for a numeric value out of range.
        super(message, "22003");
    }
}
