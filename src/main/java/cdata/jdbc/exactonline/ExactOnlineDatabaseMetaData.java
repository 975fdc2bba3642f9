/*
 * Reports a fixed driver and product identity to JDBC callers and leaves all other metadata to the
 * base class built on the driver connection.
 */
package cdata.jdbc.exactonline;

import LanbeTra.DriverConnection;
import LanbeTra.DatabaseMetaDataBase;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class ExactOnlineDatabaseMetaData extends DatabaseMetaDataBase implements DatabaseMetaData {
  public ExactOnlineDatabaseMetaData(DriverConnection conn) {
    super(conn);
  }
  @Override
  public String getDriverName() throws SQLException {
    return "Examplesoft JDBC Driver for Exact Online 2026";
  }

  @Override
  public String getDatabaseProductName() throws SQLException {
    return "Exact Online";
  }

  @Override
  public String getDatabaseProductVersion() throws SQLException {
    return "26.0.9770";
  }

  @Override
  public int getDriverMajorVersion() {
    // The major and minor values 26 and 0 match the leading parts of the version string returned
    // by getDriverVersion.
    return 26;
  }

  @Override
  public int getDriverMinorVersion() {
    return 0;
  }

  @Override
  public String getDriverVersion() throws SQLException {
    return "26.0.9770.0";
  }
}
