package LanbeTra;

/**
 * The kind of a value held by a TagValue (and by the SQL engine's values).
 */
public enum ValueType {
    /**
     * A constant inserted mid-list shifts the ordinal() of every later one.
     */
    NULL, EMPTY, ROOT, STRING, INTEGER, LONG, DECIMAL, DOUBLE, BOOLEAN, DATETIME, BINARY, OBJECT
}
