/*
 * SqlDialect variant for the JDBC-ODBC bridge driver. Most capability methods return constants,
 * and convertValue checks timestamps whose year is before 1753, returning null or throwing
 * depending on nullOnOverflow.
 */
package LanbeTra;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

class JdbcOdbcDialect extends SqlDialect {
	/** {@inheritDoc} */
	@Override
	public String getDriverClassName()
	{
		return "sun.jdbc.odbc.JdbcOdbcDriver";
	}

    /** {@inheritDoc} */
    @Override
    public String getParameterFormat()
    {
        // Used as a format pattern, a parameter named id becomes [id].
        return "[%s]";
    }
    
    /** {@inheritDoc} */
    @Override
    public SqlDialect newInstance()
	{
		// Returns a fresh dialect rather than this one, so each caller gets its own instance.
		return new JdbcOdbcDialect();
	}

    /** {@inheritDoc} */
	@Override
	public Object convertValue(Object value, int dataType) throws SQLException
	{
		if (value instanceof Timestamp) {
			// The year is read in the default time zone, so an instant near a year boundary is
			// judged by local time.
			Calendar c = Calendar.getInstance();
			c.clear();
			Timestamp ts = (Timestamp)value;
			c.setTimeInMillis(ts.getTime());
			
			// years before 1753 are outside the supported range
			if (c.get(Calendar.YEAR) < 1753) {
				if (nullOnOverflow()) {
					return null;
				}
				else {
					throw new ValueRangeException(Messages.format("Value [{0}] does not fall within the expected range,", value.toString()));
				}
			}
		}
		
		// Non-timestamp values, and timestamps from 1753 on, pass through unchanged.
		return value;
	}

	@Override
	public boolean supportsUnicode()
	{
		return false;
	}
	
	@Override
	public boolean supportsTimestamps()
	{
		return true;
	}
	
	@Override
	public boolean isAutoIncrement(){
		return false;
	}
	
	@Override
	public String formatLiteral(Literal literal) throws Exception
	{
		return LiteralFormatter.format(literal, getLiteralPrefix(), getLiteralSuffix());
	}
}
