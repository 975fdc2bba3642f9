package LanbeTra;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Lists the types of a target database (TypeDescriptor each); a subclass builds the list in
 * buildTypeInfo.
 */
public abstract class AbstractTypeInfoProvider {
    protected JdbcConnection connection;

    public AbstractTypeInfoProvider(JdbcConnection connection) {
        this.connection = connection;
    }

    /** Builds the list of TypeDescriptor. */
    protected abstract Vector buildTypeInfo() throws SQLException;

    /** The types of the target database (TypeDescriptor each). */
    public Vector getTypeInfo() throws SQLException {
        // The list is built afresh on every call, because nothing is cached here and each call
        // reaches the subclass's buildTypeInfo.
        return buildTypeInfo();
    }
}
