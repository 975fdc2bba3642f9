package LanbeTra;

import java.sql.SQLException;

/**
 * Statement text to a parsed statement (the SQL engine's parser under another name).
 */
final class SqlText {
    /**
     * No instances are made; only the static parse is used.
     */
    private SqlText() {
    }

    public static SqlStatement parse(String sql) throws SQLException {
        // Same result and exceptions as SqlStatement.parse.
        return SqlStatement.parse(sql);
    }
}
