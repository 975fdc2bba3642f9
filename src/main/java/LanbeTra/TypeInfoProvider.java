/*
 * Builds the list of type descriptors the connection reports. It starts with a fixed set of
 * character, boolean, integer, floating-point, decimal, date and time types, and adds a UUID entry
 * only when the driver's own type list names UUID. If reading the driver's metadata fails, the
 * fixed list is returned as is. A static helper tests a driver name for given substrings.
 */
package LanbeTra;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TypeInfoProvider extends AbstractTypeInfoProvider {
    public TypeInfoProvider(final JdbcConnection connection) {
        super(connection);
    }

    @Override
    protected Vector buildTypeInfo() throws SQLException {
        final Vector types = new Vector();

        TypeDescriptor f = new TypeDescriptor();
        f.typeName = "VARCHAR";
        f.dataType = Types.VARCHAR;
        f.precision = 131072;
        // The {0} placeholder lines up with the single name in createParamNames; precision gives
        // the largest value offered, 131072 here and 255 for CHAR.
        f.createParams = "VARCHAR({0})";
        f.createParamNames = "length";
        f.localTypeName = "VARCHAR";
        f.nullable = false;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "CHAR";
        f.dataType = Types.CHAR;
        f.precision = 255;
        f.createParams = "CHAR({0})";
        f.createParamNames = "length";
        f.localTypeName = "CHAR";
        f.nullable = false;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "BIT";
        // BIT is reported under the BOOLEAN type code with precision 1.
        f.dataType = Types.BOOLEAN;
        f.precision = 1;
        f.createParams = "BIT";
        f.createParamNames = null;
        f.localTypeName = "BIT";
        f.nullable = true;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "BIGINT";
        f.dataType = Types.BIGINT;
        f.precision = 19;
        f.createParams = "BIGINT";
        f.createParamNames = null;
        f.localTypeName = "BIGINT";
        f.nullable = true;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "INTEGER";
        f.dataType = Types.INTEGER;
        f.precision = 10;
        f.createParams = "INTEGER";
        f.createParamNames = null;
        f.localTypeName = "INTEGER";
        f.nullable = true;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "SMALLINT";
        f.dataType = Types.SMALLINT;
        f.precision = 5;
        f.createParams = "SMALLINT";
        f.createParamNames = null;
        f.localTypeName = "SMALLINT";
        f.nullable = true;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "FLOAT";
        f.dataType = Types.FLOAT;
        f.precision = 24;
        f.createParams = "FLOAT";
        f.createParamNames = null;
        f.localTypeName = "FLOAT";
        f.nullable = true;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "DOUBLE";
        f.dataType = Types.DOUBLE;
        f.precision = 53;
        f.createParams = "DOUBLE";
        f.createParamNames = null;
        f.localTypeName = "DOUBLE";
        f.nullable = true;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "DECIMAL";
        f.dataType = Types.DECIMAL;
        f.precision = 18;
        // The two placeholders match the two names in createParamNames, in order; scale may range
        // from 0 to 18, the same as the precision.
        f.createParams = "DECIMAL({0},{1})";
        f.createParamNames = "precision, scale";
        f.localTypeName = "DECIMAL";
        f.nullable = true;
        f.caseSensitive = false;
        f.minScale = "0";
        f.maxScale = "18";
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "DATE";
        f.dataType = Types.DATE;
        f.precision = 3;
        f.createParams = "DATE";
        f.createParamNames = null;
        f.localTypeName = "DATE";
        f.nullable = true;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "TIME";
        f.dataType = Types.TIME;
        f.precision = 5;
        f.createParams = "TIME";
        f.createParamNames = null;
        f.localTypeName = "TIME";
        f.nullable = true;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        f = new TypeDescriptor();
        f.typeName = "TIMESTAMP";
        // driver-specific type code; the standard SQL type goes in sqlType
        f.dataType = 132184;
        f.sqlType = Types.TIMESTAMP;
        f.precision = 8;
        f.createParams = "TIMESTAMP";
        f.createParamNames = null;
        // This is the only entry whose local name differs from its type name.
        f.localTypeName = "TIMESTAMP_TZ";
        f.nullable = true;
        f.caseSensitive = true;
        f.minScale = null;
        f.maxScale = null;
        types.add(f);

        ResultSet rs;
        
        try {
        	// Any failure to obtain the driver's type info returns the fixed entries without the
        	// UUID check.
        	rs = connection.getMetaData().getTypeInfo();
        }
        catch (Exception e) {
        	return types;
        }
        
        List supportedTypes = new ArrayList();
        
        // Collect the type names reported by the driver
        if (rs != null) {
        	try {
        		while (rs.next()) {
        			// Names are upper-cased so that the UUID test below matches whatever case the
        			// driver uses.
        			supportedTypes.add(rs.getString("TYPE_NAME").toUpperCase()); 
        		}
        	} finally {
        		// Closed in finally, so the result set is released even if reading a row throws.
        		rs.close();
        	}
        }

        // Added only when the driver lists a type of this name.
        if (supportedTypes.contains("UUID")) {
	        f = new TypeDescriptor();
	        f.typeName = "UUID";
	        // driver-specific type code
	        f.dataType = 66647;
	        f.precision = 16;
	        f.createParams = "UUID";
	        f.createParamNames = null;
	        f.localTypeName = "UUID";
	        f.nullable = false;
	        f.caseSensitive = false;
	        f.minScale = null;
	        f.maxScale = null;
	        types.add(f);
        }

        return types;
    }

    public static boolean isSalesforceDriver(final String driverName) {
        // Null or empty names give false; otherwise the result comes from ConfigUtil.contains on
        // either substring.
        return (!ConfigUtil.isEmpty(driverName) && (ConfigUtil.contains(driverName, "salesforce")
                || ConfigUtil.contains(driverName, "cdata.jdbc.salesforce.SalesforceDriver")));
    }
}
