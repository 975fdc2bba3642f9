package LanbeTra;

/**
 * The role of an extra field of a table.
 */
public enum FieldType {
    /**
     * NONE marks a field with neither the MODIFIED nor the CREATED role.
     */
    NONE,
    MODIFIED,
    CREATED
}
