package LanbeTra;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A value in the SQL engine: a literal of the statement, a bound parameter, or a value read from a row. SQL NULL is a
 * value whose getValue() is null.
 */
public abstract class SqlValue extends AstNode implements SqlExpression {

    protected SqlValue(NodeOwner owner) {
        super(owner);
    }

    /**
     * The Java value (String, Number, Boolean, java.util.Date, byte[]), or null for SQL NULL.
     */
    public abstract Object getValue();

    /**
     * The JDBC type of the value (java.sql.Types).
     */
    public int getType() {
        return typeOf(getValue());
    }

    public boolean isNull() {
        return getValue() == null;
    }

    public boolean isValue() {
        return true;
    }

    public String getName() {
        return toString();
    }

    public SqlValue evaluate(SqlRow row, SqlSession session) throws SQLException {
        return this;
    }

    @Override
    public void accept(NodeVisitor v) throws Exception {
        v.visit(this);
    }

    /**
     * Compares with another value: numbers by number, booleans and dates by their value, anything else by text. NULL
     * compares equal only to NULL and sorts before every other value.
     */
    public int compare(SqlValue other, SqlSession session) {
        Object a = getValue();
        // A null other is treated as SQL NULL.
        Object b = other == null ? null : other.getValue();
        if (a == null || b == null) {
            // NULL sorts first. NULL against 5 gives -1, 5 against NULL gives 1, and NULL against
            // NULL gives 0.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // Booleans are tried before numbers, so TRUE against 1 compares true with true and gives
        // 0. A side that is not boolean-like, such as 'yes', falls through to the later rules.
        if (a instanceof Boolean || b instanceof Boolean) {
            Boolean x = toBoolean(a);
            Boolean y = toBoolean(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        // If either side is a number, both are read as BigDecimal. So '10' against 9 gives 10 > 9,
        // not the text order '10' < '9'. BigDecimal.compareTo ignores scale, so 1.0 equals 1.
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = toDecimal(a);
            BigDecimal y = toDecimal(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        // A string against a date is parsed as a TIMESTAMP first. If the result is not a Date, the
        // text rule below applies.
        if (a instanceof Date && b instanceof String) {
            b = ColumnDescriptor.parseValue((String) b, Types.TIMESTAMP);
        } else if (b instanceof Date && a instanceof String) {
            a = ColumnDescriptor.parseValue((String) a, Types.TIMESTAMP);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        // Last rule: case-sensitive order by char code, so 'B' sorts before 'a'.
        return a.toString().compareTo(b.toString());
    }

    /**
     * A value as text for the API and the functions: dates as yyyy-MM-ddTHH:mm:ss (a java.sql.Date as yyyy-MM-dd),
     * decimals without exponent; null for NULL.
     */
    public static String toText(Object value) {
        // java.sql.Date and Time extend java.util.Date, so they are checked first to keep their
        // own formats. A Timestamp takes the next branch, which drops the fractional seconds.
        if (value instanceof java.sql.Date || value instanceof java.sql.Time) {
            return value.toString();
        }
        if (value instanceof Date) {
            // A new formatter is made on each call, since SimpleDateFormat is not thread-safe. It
            // formats in the default time zone.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            // toPlainString never uses an exponent: 1E+3 gives "1000".
            return ((BigDecimal) value).toPlainString();
        }
        return value == null ? null : value.toString();
    }

    /**
     * The JDBC type for a Java value.
     */
    public static int typeOf(Object value) {
        if (value == null) {
            return Types.NULL;
        }
        if (value instanceof String) {
            return Types.VARCHAR;
        }
        // Short and Byte widen to INTEGER, and Float to DOUBLE.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return Types.INTEGER;
        }
        if (value instanceof Long) {
            return Types.BIGINT;
        }
        if (value instanceof Double || value instanceof Float) {
            return Types.DOUBLE;
        }
        if (value instanceof BigDecimal) {
            return Types.DECIMAL;
        }
        if (value instanceof Boolean) {
            return Types.BOOLEAN;
        }
        // This must come before the java.util.Date check. Timestamp and Time fall through to
        // TIMESTAMP.
        if (value instanceof java.sql.Date) {
            return Types.DATE;
        }
        if (value instanceof Date) {
            return Types.TIMESTAMP;
        }
        if (value instanceof byte[]) {
            return Types.VARBINARY;
        }
        return Types.OTHER;
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any nonzero number is true: 2 and -0.5 give TRUE, and 0 gives FALSE.
            return Boolean.valueOf(((Number) value).doubleValue() != 0);
        }
        String text = value.toString().trim();
        if (text.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (text.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        // Null means not boolean-like; compare then tries the number, date and text rules.
        return null;
    }

    private static BigDecimal toDecimal(Object value) {
        try {
            if (value instanceof BigDecimal) {
                return (BigDecimal) value;
            }
            if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
            }
            // Any other value is read from its trimmed text, so " 42 " reads as 42. Text that is
            // not a number, such as "NaN", gives null through the catch.
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        Object value = getValue();
        // SQL NULL prints as the word NULL, and getName returns the same.
        return value == null ? "NULL" : value.toString();
    }
}
