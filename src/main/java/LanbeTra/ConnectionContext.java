package LanbeTra;

/**
 * What a dialect knows of the connection it serves.
 */
class ConnectionContext {
}
