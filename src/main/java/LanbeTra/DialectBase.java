package LanbeTra;

/**
 * A dialect bound to the connection context it serves.
 */
abstract class DialectBase extends SqlDialect {
    protected final ConnectionContext owner;

    public DialectBase(ConnectionContext owner) {
        this.owner = owner;
    }

    public ConnectionContext getOwner() {
        return owner;
    }

    /** A fresh dialect of the same kind on the same context (needs a (ConnectionContext) constructor). */
    @Override
    public SqlDialect newInstance() {
        try {
            // Reflection needs a public (ConnectionContext) constructor on the subclass. Without
            // one the call throws IllegalStateException.
            return getClass().getConstructor(ConnectionContext.class).newInstance(owner);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create a new " + getClass().getName() + ": " + e, e);
        }
    }

    /** Whether a type name is an unsigned integer type of the target. */
    public boolean isUnsigned(String dataType) {
        return isUnsignedIntegral(dataType);
    }
}
