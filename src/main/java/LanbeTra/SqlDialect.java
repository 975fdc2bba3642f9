package LanbeTra;

import java.sql.SQLException;

/**
 * How statements and values are written for one target database. Every member has a plain
 * default; a dialect overrides what differs.
 */
class SqlDialect {
    /**
     * False by default: an out-of-range value is an error unless a caller turns this on.
     */
    private boolean nullOnOverflow = false;

    public SqlDialect() {
    }

    public String getDialectName() {
        return "SQL";
    }

    /** The target JDBC driver's class name, or null when the dialect is not tied to one. */
    public String getDriverClassName() {
        return null;
    }

    /** The pattern a name is written in within statement text; %s stands for the name. */
    public String getParameterFormat() {
        // With this default, the name "Id" is written as "Id".
        return "%s";
    }

    /** A fresh dialect (a subclass gives one of its own kind). */
    public SqlDialect newInstance() {
        // A subclass that does not override this gets a plain SqlDialect back, losing its own
        // behaviour.
        return new SqlDialect();
    }

    /** Converts a value before it is sent as the given java.sql.Types type; by default unchanged. */
    public Object convertValue(Object value, int dataType) throws SQLException {
        return value;
    }

    public boolean supportsUnicode() {
        return true;
    }

    public boolean supportsTimestamps() {
        return true;
    }

    /** Whether the target has auto-increment columns. */
    public boolean isAutoIncrement() {
        return false;
    }

    /** Whether a value out of the target's range becomes null (true) or an error (false). */
    public boolean nullOnOverflow() {
        return nullOnOverflow;
    }

    public void setNullOnOverflow(boolean nullOnOverflow) {
        this.nullOnOverflow = nullOnOverflow;
    }

    public String getLiteralPrefix() {
        return "'";
    }

    public String getLiteralSuffix() {
        return "'";
    }

    public String formatLiteral(Literal literal) throws Exception {
        // Reads prefix and suffix through the getters, so a subclass overriding them changes
        // literal output without overriding this.
        return LiteralFormatter.format(literal, getLiteralPrefix(), getLiteralSuffix());
    }

    /** Whether a type name is an unsigned integer type of the target. */
    protected boolean isUnsignedIntegral(String dataType) {
        return false;
    }
}
