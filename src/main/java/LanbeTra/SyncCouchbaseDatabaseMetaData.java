/*
 * Describes the connected data source to the shared metadata base: a fixed product name, an empty
 * qualifier, a DBMS record marked as customized and a fixed list of six column types. A static
 * test decides from a connection string whether this driver applies. createTable issues a CREATE
 * statement through the base class's request path, but only after a table lookup comes back empty
 * or fails.
 */
package LanbeTra;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Provides information about the database.
 *
 */
public class SyncCouchbaseDatabaseMetaData extends DatabaseMetaDataBase {
    /**
     * Constructs a new Database meta data object.
     * 
     */
    public SyncCouchbaseDatabaseMetaData(DriverConnection parent) {
        // All connection state is held by the base class; this subclass adds no fields of its own.
        super(parent);
    }

    @Override
    public String getProductName() {
        return "SyncCouchbase";
    }
    
    public static boolean isSyncCouchbaseDriver(String connectionString) {
	// A null or empty connection string is rejected up front, so the substring checks below only
	// ever see real text.
	if (ConfigUtil.isNullOrEmpty(connectionString))
	    return false;
	
	// Either marker substring anywhere in the string is enough; a string holding only the driver
	// class name, for example, still returns true.
	return ((ConfigUtil.contains(connectionString, "SyncCouchbase")) ||
	        (ConfigUtil.contains(connectionString, "cdata.jdbc.couchbasesync.CouchbaseSyncDriver")));
    }
    
    @Override
    public DbmsInfo getDbmsInfo() {
	// Starts from the base description and only sets its customized flag; every other field comes
	// from the base class.
	DbmsInfo dbms = super.getDbmsInfo();
	dbms.customized = true;
		
	return dbms;
    }
    
    @Override
    public String getQualifier(boolean catalog) throws java.lang.Exception {
	// The same empty string is returned whether a catalog or a schema qualifier is asked for,
	// since the flag is never read.
	return "";		
    }
    
    /**
     * Returns the supported data types.
     * 
     * @return the list of data types
     * @throws SQLException
     */
    @Override
    protected Vector getTypeInfoList() throws SQLException { 
        // Entries are added in a fixed order (VARCHAR, BIT, INTEGER, DATE, TIME, TIMESTAMP), and
        // callers see them in that order.
        Vector types = new Vector(); 
      
        TypeInfo typeInfo = null; 
        
        // VARCHAR 
        typeInfo = new TypeInfo(); 
        typeInfo.name = "VARCHAR"; 
        typeInfo.sqlType = java.sql.Types.VARCHAR;
        // No upper bound is advertised for VARCHAR; the length given when a column is created
        // fills the {0} placeholder of the create format, e.g. VARCHAR(255).
        typeInfo.size = Integer.MAX_VALUE;
        typeInfo.createFormat = "VARCHAR({0})";
        typeInfo.createParams = "length";
        typeInfo.nativeName = "VARCHAR"; 
        typeInfo.fixedSize = false;
        typeInfo.searchable = true;
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;  
        types.add(typeInfo); 
      
        // BIT 
        typeInfo = new TypeInfo(); 
        typeInfo.name = "BIT"; 
        // BIT is reported to JDBC as Types.BOOLEAN rather than Types.BIT, with a size of one.
        typeInfo.sqlType = java.sql.Types.BOOLEAN;
        typeInfo.size = 1;
        typeInfo.createFormat = "BIT";
        typeInfo.createParams = null;
        typeInfo.nativeName = "BIT";
        typeInfo.fixedSize = true;
        typeInfo.searchable = true;
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null; 
        types.add(typeInfo); 
      
        // INTEGER
        typeInfo = new TypeInfo();
        typeInfo.name = "INTEGER";
        typeInfo.sqlType = java.sql.Types.INTEGER;     
        typeInfo.size = 10;
        typeInfo.createFormat = "INTEGER";
        typeInfo.createParams = null;
        typeInfo.nativeName = "INTEGER";
        typeInfo.fixedSize = true;
        typeInfo.searchable = true;
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null; 
        types.add(typeInfo); 

      // DATE
      typeInfo = new TypeInfo();
      typeInfo.name = "DATE";
      typeInfo.sqlType = java.sql.Types.DATE;
      typeInfo.size = 3;
      typeInfo.createFormat = "DATE";	 
      typeInfo.createParams = null;
      typeInfo.nativeName = "DATE";
      typeInfo.fixedSize = true;
      typeInfo.searchable = true;
      typeInfo.literalPrefix = null;
      typeInfo.literalSuffix = null; 
      types.add(typeInfo);
      
      // TIME
      typeInfo = new TypeInfo();
      typeInfo.name = "TIME";
      typeInfo.sqlType = java.sql.Types.TIME;
      typeInfo.size = 5;
      typeInfo.createFormat = "TIME";
      typeInfo.createParams = null;
      typeInfo.nativeName = "TIME";
      typeInfo.fixedSize = true;
      typeInfo.searchable = true;
      typeInfo.literalPrefix = null;
      typeInfo.literalSuffix = null; 
      types.add(typeInfo);
      
      // TIMESTAMP
      typeInfo = new TypeInfo();
      typeInfo.name = "TIMESTAMP";
      // TIMESTAMP carries a driver-specific type code, while baseSqlType keeps the standard
      // TIMESTAMP code; its native name also differs from the SQL name.
      typeInfo.sqlType = 132184;
      typeInfo.baseSqlType = java.sql.Types.TIMESTAMP;
      typeInfo.size = 8;
      typeInfo.createFormat = "TIMESTAMP"; 
      typeInfo.createParams = null;
      typeInfo.nativeName = "TIMESTAMP_TZ";
      typeInfo.fixedSize = true;
      typeInfo.searchable = true;
      typeInfo.literalPrefix = null;
      typeInfo.literalSuffix = null; 
      types.add(typeInfo);	      

      return types; 
    }
    
    /**
     * Creates the table when no matching table is found.
     */
    @Override
    public void createTable(TableInfo tableInfo, boolean tableExists) throws Exception {
	// Any failure while looking up the table counts as "not found", so the table is created.
	boolean docExists = false;
	
	// look up matching tables
	try {
	    TableDescriptor [] docs = findTables(tableInfo.getCatalog(), tableInfo.getSchema(), tableInfo.getTableName(), null);
	    // A null result and an empty array both count as no match.
	    docExists = (docs != null && docs.length > 0);				
	} catch (Exception nse) {
	}

	// The CREATE statement is issued only when no matching table exists; the tableExists
	// argument is not used.
	if (!docExists) {
	    CreateTableStatement newTable = new CreateTableStatement(null);
	    newTable.setTable(tableInfo);
	    
	    StatementBuilder stmt = StatementBuilder.create();
	    stmt.add(newTable);
	    // The statement is built, rendered to text and parsed back into a request before it is
	    // run; no result of the execution is read here.
	    QueryRequest rs = new QueryRequest(SqlText.parse(stmt.build()), 1);
	    executeRequest(rs, null, 0);			
	}
    }
}
