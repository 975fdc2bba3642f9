package LanbeTra;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The connection's settings: one property bag whose names compare without case. It holds the
 * connection properties and the values derived while connected ("_division", "oauthaccesstoken"
 * after a refresh, "kerberostoken", other "_" attributes). getProperty/setProperty are the
 * implementation; get, getValue, getSetting, setSetting and setAttribute are the same operations
 * under the names other callers use.
 */
public class ExactConnectionSettings {
  /** Values by lower-case name. */
  private final Hashtable<String, Object> values = new Hashtable<String, Object>();
  /** Names as first given, in the order given. */
  private final Vector<String> names = new Vector<String>();
  private SchemaProvider schemaProvider;
  private DriverLogger logger;
  private MetadataStore metadataStore;

  public ExactConnectionSettings() {}

  /** Settings holding each entry of props (String values, or InputStreams where a file is given). */
  public ExactConnectionSettings(Map<String, Object> props) {
    if (props != null) {
      for (Map.Entry<String, Object> e : props.entrySet()) {
        setProperty(e.getKey(), e.getValue());
      }
    }
  }

  private static String key(String name) {
    // setProperty returns early on a null name, so only lookups reach the "" key.
    return name == null ? "" : name.toLowerCase();
  }

  // ---- the property bag

  /** The value of name as text, or null when it is not set (or holds a stream). */
  public synchronized String getProperty(String name) {
    Object v = values.get(key(name));
    // Streams and readers are not text. Read them through getObject.
    if (v == null || v instanceof InputStream || v instanceof Reader) return null;
    return v.toString();
  }

  public String get(String name) { return getProperty(name); }
  public String getValue(String name) { return getProperty(name); }
  public String getSetting(String name) { return getProperty(name); }

  /** The value of name as a boolean (see ConfigUtil.toBoolean), or dflt when it is unset or empty. */
  public boolean getBoolean(String name, boolean dflt) { return ConfigUtil.toBoolean(getProperty(name), dflt); }
  public boolean isEnabled(String name, boolean dflt) { return getBoolean(name, dflt); }

  /** The value of name as stored (a String, or an InputStream), or null. */
  public synchronized Object getObject(String name) { return values.get(key(name)); }

  /** Sets name to value; a null value removes it. */
  public synchronized void setProperty(String name, Object value) {
    if (name == null) return;
    String k = key(name);
    if (value == null) {
      // Names are removed only when a value was present. Every case variant of the name leaves the
      // list.
      if (values.remove(k) != null) {
        for (int i = names.size() - 1; i >= 0; i--) {
          if (names.get(i).equalsIgnoreCase(name)) names.remove(i);
        }
      }
    } else {
      // The first spelling is kept. A later set that differs only in case replaces the value, not
      // the listed name.
      if (!values.containsKey(k)) names.add(name);
      values.put(k, value);
    }
    // Setting or removing any of the logging settings drops the cached logger, so getLogger
    // rebuilds it from the new values.
    if (k.equals("logfile") || k.equals("verbosity") || k.equals("logmodules")) logger = null;
  }

  public void setSetting(String name, String value) { setProperty(name, value); }
  public void setAttribute(String name, Object value) { setProperty(name, value); }

  /** A copy of the names set, as first given; the caller may change the list. */
  public synchronized List getPropertyNames() { return new ArrayList<String>(names); }

  // ---- derived values

  /**
   * A hash of the settings the user gave (names starting with "_" are derived and left out), as
   * hex text; equal settings give equal hashes.
   */
  public synchronized String getHashString() {
    String[] keys = values.keySet().toArray(new String[0]);
    Arrays.sort(keys);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < keys.length; i++) {
      // "_" names are derived while connected. Leaving them out keeps the hash, and so the pool
      // key, stable across a connection.
      if (keys[i].startsWith("_")) continue;
      Object v = values.get(keys[i]);
      // Non-string values count only by class name, so two settings that differ only in a stream
      // hash alike.
      sb.append(keys[i]).append('=').append(v instanceof String ? v : "<" + v.getClass().getName() + ">").append(';');
    }
    // 32-bit String.hashCode in hex without leading zeros, e.g. 255 gives "ff".
    return Integer.toHexString(sb.toString().hashCode());
  }

  /** An id of this settings object, which scripts use to name the connection they run on. */
  public String getConnectionObject() { return "connection-" + Integer.toHexString(System.identityHashCode(this)); }

  /** The key of the connection pool these settings belong to. */
  public String getPoolKey() { return getHashString(); }

  /**
   * The path of the driver's settings file: "ConfigPath" when set, else "settings.txt" in the
   * folder "ExactOnline Data Provider" in the user's home. Its folder is the default location for
   * schema files.
   */
  public String getConfigPath() {
    String path = getProperty("configpath");
    // An empty ConfigPath counts as unset.
    if (!ConfigUtil.isEmpty(path)) return path;
    File dir = new File(ConfigUtil.getSystemProperty("user.home", "."), "ExactOnline Data Provider");
    return new File(dir, "settings.txt").getPath();
  }

  /** The catalog the connection's tables are reported in ("Catalog" when set). */
  public String getCatalog() { return ConfigUtil.ifEmpty(getProperty("catalog"), "ExactOnline"); }
  public String getName() { return getCatalog(); }
  public String getCatalogName() { return getCatalog(); }
  public String getDefaultCatalog() { return getCatalog(); }

  /**
   * Where table definitions come from: the schema definition the program gave
   * (setSchemaProvider), else these settings (Location, Tables, Views, ...).
   */
  public synchronized Object getSource() { return schemaProvider != null ? schemaProvider : this; }

  /** The connection's log, made from Logfile, Verbosity and LogModules. */
  public synchronized DriverLogger getLogger() {
    if (logger == null) {
      // 1 is the fallback Verbosity passed to ConfigUtil.toInt.
      logger = new DriverLogger(getProperty("logfile"), ConfigUtil.toInt(getProperty("verbosity"), 1), getProperty("logmodules"));
    }
    return logger;
  }

  /**
   * Forgets the authorization obtained while connected (the Kerberos token, "_authorization" and,
   * when InitiateOAuth lets the driver fetch one, the OAuth access token), so that the next
   * request authorizes again.
   */
  public synchronized void resetAuthorization() {
    setProperty("kerberostoken", null);
    setProperty("_authorization", null);
    // An unset InitiateOAuth counts as OFF. The access token is cleared only when InitiateOAuth is
    // something other than OFF.
    if (!ConfigUtil.equalsIgnoreCase(ConfigUtil.ifEmpty(getProperty("initiateoauth"), "OFF"), "OFF")) setProperty("oauthaccesstoken", null);
  }

  /** The connection's metadata cache, made on first use. */
  public synchronized MetadataStore getMetadataStore() {
    // The cache takes the logger current at its creation.
    if (metadataStore == null) metadataStore = new ObjectCache(getLogger());
    return metadataStore;
  }

  public synchronized void setSchemaProvider(SchemaProvider provider) { this.schemaProvider = provider; }

  /** Connects to the service with these settings and fails when it can't (sys_connect). */
  public void testConnection() throws Exception { ScriptContext.run(this, "sys_connect.rsd", null, new DataItem()); }
}
