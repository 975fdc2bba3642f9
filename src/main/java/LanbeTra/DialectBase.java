package LanbeTra;

/**
 * A dialect bound to the connection context it serves.
 */
abstract class DialectBase extends SqlDialect {
    public DialectBase(ConnectionContext owner) {
    }
}
