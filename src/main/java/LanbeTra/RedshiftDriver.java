/*
 * Supplies the Redshift JDBC driver class name and creates new instances of itself.
 */
package LanbeTra;

class RedshiftDriver extends BaseDriver
{
  @Override
  public String getDriverClassName()
  {
    return "com.amazon.redshift.jdbc.Driver";
  }

  @Override
  public BaseDriver createInstance()
  {
    return new RedshiftDriver();
  }
}
