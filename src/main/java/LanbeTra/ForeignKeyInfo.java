package LanbeTra;

/**
 * One column pair of a foreign key: the primary-key column it refers to and the foreign-key column.
 */
public class ForeignKeyInfo {
    /**
     * The pk* fields describe the referenced table and the fk* fields the referencing one.
     */
    public String pkCatalog;
    public String pkSchema;
    public String pkTableName;
    public String pkColumnName;
    public String fkCatalog;
    public String fkSchema;
    public String fkTableName;
    public String fkColumnName;
    /** Position of the column in the key, from 1. */
    public int keySeq;
    /** java.sql.DatabaseMetaData.importedKey* constants. */
    public int updateRule;
    /**
     * Uses the same importedKey* constants as updateRule.
     */
    public int deleteRule;
    public String fkName;
    public String pkName;

    /**
     * Every field starts as null or 0 until the creator fills it in.
     */
    public ForeignKeyInfo() {
    }
}
