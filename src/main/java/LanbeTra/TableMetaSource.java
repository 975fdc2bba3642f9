package LanbeTra;

/**
 * Marks an op that describes tables: the table and view registries (ListTables, ListViews) and
 * the column reader (ListColumns).
 */
public interface TableMetaSource {
}
