package LanbeTra;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.Test;

public class DriverRegistrationTest {

  @Test
  public void driverManagerFindsTheDriverForItsUrlsOnly() throws SQLException {
    assertTrue(DriverManager.getDriver("jdbc:exactonline:Division=1") instanceof ExactOnlineDriver);
    assertTrue(DriverManager.getDriver("jdbc:cdata:exactonline:Division=1") instanceof ExactOnlineDriver);
    try {
      DriverManager.getDriver("jdbc:otherdb:Division=1");
      fail("a driver was found for another URL");
    } catch (SQLException expected) {
    }
  }
}
