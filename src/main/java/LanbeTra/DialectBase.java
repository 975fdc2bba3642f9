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

    @Override
    public abstract String getDialectName();

    /** A fresh dialect of the same kind on the same context (needs a (ConnectionContext) constructor). */
    @Override
    public SqlDialect newInstance() {
        try {
            return getClass().getDeclaredConstructor(ConnectionContext.class).newInstance(owner);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create a new " + getClass().getName() + ": " + e, e);
        }
    }

    /** Public view of isUnsignedIntegral. */
    public boolean isUnsigned(String dataType) {
        return isUnsignedIntegral(dataType);
    }
}
