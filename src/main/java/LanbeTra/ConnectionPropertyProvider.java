package LanbeTra;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Exposes connection settings under the "_connection" prefix, with a few computed keys added.
 */
public class ConnectionPropertyProvider
  implements PropertyProvider
{
  ExactConnectionSettings connection;

  public ConnectionPropertyProvider(ExactConnectionSettings paramExactConnectionSettings)
  {
    this.connection = paramExactConnectionSettings;
  }

  @Override
  public Vector getValues(String paramString)
  {
    String str = null;
    // Only "connectionobject" is matched case-insensitively; the other special keys are
    // case-sensitive.
    if (paramString.equals("_hashcode")) str = this.connection.getHashString(); else
      if (paramString.equalsIgnoreCase("connectionobject")) str = this.connection.getConnectionObject(); else
      if (paramString.equals("_defaultlocation"))
      {
        str = this.connection.getProperty("Location");
        if ((str != null) && (str.length() > 0))
        {
          if (str.startsWith("file://")) str = ConfigUtil.fileUrlToPath(str);
        }
        else try
          {
            // Without a Location, the folder of the config file is used; if that fails the value
            // is null.
            str = new File(this.connection.getConfigPath()).getParent();
          }
          catch (Exception localException)
          {
          }
      }
      else {
        str = this.connection.getProperty(paramString);
      }
    // A missing value gives null, not an empty list.
    if (null == str) return null;

    Vector localVector = new Vector();
    localVector.add(str);
    return localVector;
  }

  @Override
  public String setValue(String paramString1, String paramString2)
  {
    // Only underscore-prefixed keys are writable, and "_hashcode" is excluded because it is
    // computed.
    if ((paramString1.startsWith("_")) && (!paramString1.equals("_hashcode")))
    {
      this.connection.setAttribute(paramString1, (Object)paramString2);

      return paramString2;
    }
    return null;
  }

  @Override
  public String[] getNames()
  {
    List localList = this.connection.getPropertyNames();

    // This adds to the list returned by getPropertyNames; whether that changes the connection's
    // own list depends on whether it is a copy.
    localList.add("connectionobject");

    return (String[])localList.toArray(new String[localList.size()]);
  }

  @Override
  public String getPrefix()
  {
    return "_connection";
  }
}
