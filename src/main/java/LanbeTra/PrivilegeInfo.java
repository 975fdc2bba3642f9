package LanbeTra;

/**
 * One privilege granted on a table.
 */
public class PrivilegeInfo {
    public String catalog;
    public String schema;
    public String tableName;
    public String grantor;
    public String grantee;
    /** SELECT, INSERT, UPDATE, ... */
    public String privilege;
    /** "YES", "NO" or null. */
    public String grantable;

    /**
     * Every field starts null until the caller fills it in.
     */
    public PrivilegeInfo() {
    }
}
