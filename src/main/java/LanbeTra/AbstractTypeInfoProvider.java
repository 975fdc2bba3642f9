package LanbeTra;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Lists the types of a target database (TypeDescriptor each). A subclass builds the list in
 * getTypeInfo2; getTypeInfo builds it once and keeps it.
 */
public abstract class AbstractTypeInfoProvider {
    protected JdbcConnection connection;
    private Vector cached;

    public AbstractTypeInfoProvider(JdbcConnection connection) {
        this.connection = connection;
    }

    /** Builds the list of TypeDescriptor. */
    protected abstract Vector getTypeInfo2() throws SQLException;

    public synchronized Vector getTypeInfo() throws SQLException {
        if (cached == null)
            cached = getTypeInfo2();
        return new Vector(cached);
    }

    /** The descriptor whose typeName equals name ignoring case, or null. */
    public TypeDescriptor findType(String name) throws SQLException {
        if (name == null)
            return null;
        Vector types = getTypeInfo();
        for (int i = 0; i < types.size(); i++) {
            TypeDescriptor t = (TypeDescriptor) types.get(i);
            if (name.equalsIgnoreCase(t.typeName))
                return t;
        }
        return null;
    }

    /** The first descriptor for the java.sql.Types code, or null. */
    public TypeDescriptor findType(int sqlType) throws SQLException {
        Vector types = getTypeInfo();
        for (int i = 0; i < types.size(); i++) {
            TypeDescriptor t = (TypeDescriptor) types.get(i);
            if (t.getSqlType() == sqlType)
                return t;
        }
        return null;
    }
}
