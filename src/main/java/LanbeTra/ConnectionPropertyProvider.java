/*
 * Exposes a connection's settings as named single-value properties under the "_connection" prefix.
 * getValues computes a few special names and looks up every other name as a plain property.
 * setValue writes only underscore-prefixed attributes.
 */
package LanbeTra;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class ConnectionPropertyProvider
  implements PropertyProvider
{
  ExactConnectionSettings connection;

  public ConnectionPropertyProvider(ExactConnectionSettings connection)
  {
    this.connection = connection;
  }

  @Override
  public Vector getValues(String name)
  {
    String value = null;
    // Only "connectionobject" is matched ignoring case; "_hashcode" and "_defaultlocation" must
    // match exactly.
    if (name.equals("_hashcode")) value = this.connection.getHashString(); else
      if (name.equalsIgnoreCase("connectionobject")) value = this.connection.getConnectionObject(); else
      if (name.equals("_defaultlocation"))
      {
        value = this.connection.getProperty("Location");
        if ((value != null) && (value.length() > 0))
        {
          // A Location given as a file URL is turned into a plain path.
          if (value.startsWith("file://")) value = ConfigUtil.fileUrlToPath(value);
        }
        else try
          {
            // With no Location the parent directory of the config path is used; any failure is
            // swallowed, value stays null and the method returns null.
            value = new File(this.connection.getConfigPath()).getParent();
          }
          catch (Exception e)
          {
          }
      }
      else {
        value = this.connection.getProperty(name);
      }
    // A missing value yields null rather than an empty Vector.
    if (null == value) return null;

    Vector values = new Vector();
    values.add(value);
    return values;
  }

  @Override
  public String setValue(String name, String value)
  {
    // "_hashcode" is refused because getValues derives it; a null return tells the caller the
    // write was rejected.
    if ((name.startsWith("_")) && (!name.equals("_hashcode")))
    {
      this.connection.setAttribute(name, value);

      return value;
    }
    return null;
  }

  @Override
  public String[] getNames()
  {
    List names = this.connection.getPropertyNames();

    // connectionobject is not a stored property, so it is appended here to be listed.
    names.add("connectionobject");

    return (String[])names.toArray(new String[names.size()]);
  }

  @Override
  public String getPrefix()
  {
    return "_connection";
  }
}
