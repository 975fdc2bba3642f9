/*
 * Implements a JDBC driver that registers itself with DriverManager when the class loads,
 * recognises its URLs by prefix, opens connections and reports its settings to tools. Both connect
 * and getPropertyInfo strip an accepted prefix, which leaves an options tail that
 * ConnectionHelper.normalizeOptions and ConnectionStringParser.parse turn into key/value pairs.
 * When no saved configuration matches that tail, connect first fills a property table from the
 * supplied Properties and from definition defaults, then lets the URL options overwrite it. In
 * connect, keys from both sources are normalised the same way (spaces removed, lower-cased,
 * underscores removed unless the key starts with _persist_), so later lookups agree. The static
 * runtimeKey, set through setRTK, is read by every later connect call.
 */
package LanbeTra;

import cdata.jdbc.exactonline.ExactOnlineConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Inherits validatePropertyName from DriverBase; connect calls it with its set of known names for
 * each supplied key unless validation is switched off.
 */
public class ExactOnlineDriver extends DriverBase implements Driver {
  
  // Product schemes that may prefix the driver URL
  private static final String[] productSchemes = ProductRegistry.SCHEMES;

  /**
   * Does no work of its own; the static initializer below uses it to create the registered
   * instance and wraps any SQLException it throws.
   */
  public ExactOnlineDriver() throws SQLException {}

  static {
    try {
      // Registering an instance at class load means that merely loading the class, for example
      // with Class.forName, makes the driver available to DriverManager.getConnection.
      java.sql.DriverManager.registerDriver(new ExactOnlineDriver());
    } catch (SQLException e) {
      // A static initializer cannot throw a checked exception, so the failure is wrapped; the
      // class then fails to initialise and any later use of it throws NoClassDefFoundError.
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Matches by prefix only and ignores case; nothing after the prefix is examined, so a bare
   * prefix is accepted. For example 'JDBC:ExactOnline:Timeout=30' lower-cases to a string starting
   * with 'jdbc:exactonline:' and is accepted unless the prefix-only flag is on.
   */
  public boolean acceptsURL(String url) throws SQLException {
    boolean useCDataPrefixOnly;
    // The system property is read on every call, so changing it affects later checks; only a
    // case-insensitive 'true' switches the short prefix off, and a missing property falls back to
    // 'false'.
    useCDataPrefixOnly = Boolean.parseBoolean(ConfigUtil.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
    // Null and empty URLs skip every check and return false instead of throwing.
    if (url != null && !url.isEmpty()) {
      String lockUrl;
      // Every comparison below is made against this lower-cased copy, which is what makes the
      // prefix test case-insensitive.
      lockUrl = url.toLowerCase();
      // check for cdata prefix
      if(lockUrl.startsWith("jdbc:cdata:exactonline:")) {
        return true;
      }
      // if not using prefix only, check for prefix
      if(!useCDataPrefixOnly && lockUrl.startsWith("jdbc:exactonline:")) {
        // The short prefix counts only while useCDataPrefixOnly is false.
        return true;
      }
      // then check for product specific schemes
      for(int i = 1; i < productSchemes.length; i++) {
        // A scheme-qualified URL is the scheme, a colon, then either driver prefix; with a scheme
        // s, both 's:jdbc:cdata:exactonline:...' and 's:jdbc:exactonline:...' match, and the first
        // matching entry ends the loop.
        if (lockUrl.startsWith(productSchemes[i] + ":" + "jdbc:cdata:exactonline:") || lockUrl.startsWith(productSchemes[i] + ":" + "jdbc:exactonline:")) {
          return true;
        }
      }
    }
    // Reached for null, empty and unmatched URLs; connect relies on this result to return null for
    // them.
    return false;
  }

  /**
   * Builds a new list on each call holding lower-case names accepted in addition to the
   * driver-specific ones listed in connect. connect adds them to its validation set and later
   * gives each one a props entry only when it was supplied. Because keys are compared after spaces
   * and underscores are removed, the names are stored in that squeezed form.
   */
  private static ArrayList<String> getConnectionPropertyNames() {
    ArrayList<String> allPropertyNames =  new ArrayList();
    allPropertyNames.add("allownormalizebitasbool");
    allPropertyNames.add("allowreadonlycolumnsinupdate");
    allPropertyNames.add("appendzerosuffixtodecimal");
    allPropertyNames.add("booleanasbit");
    allPropertyNames.add("booleancolumnsize");
    allPropertyNames.add("cachecommandtimeout");
    allPropertyNames.add("cachedbhaspoolingenabled");
    allPropertyNames.add("cacheoptions");
    allPropertyNames.add("cacheschema");
    allPropertyNames.add("cachestatusconnection");
    allPropertyNames.add("cachestatusprovider");
    allPropertyNames.add("cachetransactionsize");
    allPropertyNames.add("charset");
    allPropertyNames.add("checkpromptmode");
    allPropertyNames.add("class");
    allPropertyNames.add("clientculture");
    allPropertyNames.add("connecttimeout");
    allPropertyNames.add("contentbidiformatstr");
    allPropertyNames.add("convertdatetimetogmt");
    allPropertyNames.add("culture");
    allPropertyNames.add("customizeddefaultcatalogname");
    allPropertyNames.add("customizeddefaultschemaname");
    allPropertyNames.add("customizedlog");
    allPropertyNames.add("database");
    allPropertyNames.add("datestringformat");
    allPropertyNames.add("datetimestringformat");
    allPropertyNames.add("dbtable");
    allPropertyNames.add("decimalroundingmode");
    allPropertyNames.add("defaultbinarysize");
    allPropertyNames.add("defaultcolumnsize");
    allPropertyNames.add("defaultdecimalprecision");
    allPropertyNames.add("defaultdecimalscale");
    allPropertyNames.add("defaultlongvarcharcolumnsize");
    allPropertyNames.add("defaulttimestampscale");
    allPropertyNames.add("disabletelemetry");
    allPropertyNames.add("driver");
    allPropertyNames.add("driverconfigonly");
    allPropertyNames.add("emptydatevalue");
    allPropertyNames.add("enabledscripttypes");
    allPropertyNames.add("enableexecspschemaonlyquery");
    allPropertyNames.add("enableloosecriteriaevaluation");
    allPropertyNames.add("enablemultipesyncs");
    allPropertyNames.add("enablepowerbicriteriamodifier");
    allPropertyNames.add("encalgo");
    allPropertyNames.add("enciv");
    allPropertyNames.add("enckey");
    allPropertyNames.add("enckeylen");
    allPropertyNames.add("excludeembeddedschemas");
    allPropertyNames.add("executestoredprocforschema");
    allPropertyNames.add("fetchsize");
    allPropertyNames.add("hideconnectionstringinlog");
    allPropertyNames.add("hidecustomerdatainexceptions");
    allPropertyNames.add("hideproperties");
    allPropertyNames.add("httpversion");
    allPropertyNames.add("identifierquotestring");
    allPropertyNames.add("ignoretypeerrors");
    allPropertyNames.add("ignoretypes");
    allPropertyNames.add("includespresultcolumns");
    allPropertyNames.add("includesynonyms");
    allPropertyNames.add("invariantdecimalstring");
    allPropertyNames.add("jar");
    allPropertyNames.add("javatruststorepassword");
    allPropertyNames.add("javatruststorepath");
    allPropertyNames.add("javatruststoreprovider");
    allPropertyNames.add("javatruststoretype");
    allPropertyNames.add("jdbcdriverclassname");
    allPropertyNames.add("jdbcurl");
    allPropertyNames.add("logprefix");
    allPropertyNames.add("maxbinarysize");
    allPropertyNames.add("maxkeycolumnsize");
    allPropertyNames.add("maxprecision");
    allPropertyNames.add("maxthreads");
    allPropertyNames.add("metadatabidiformatstr");
    allPropertyNames.add("metadatasources");
    allPropertyNames.add("minimumdatetime");
    allPropertyNames.add("oauthcallbackurl");
    allPropertyNames.add("oauthencryptkey");
    allPropertyNames.add("oauthgranttype");
    allPropertyNames.add("oauthrefreshcontext");
    allPropertyNames.add("odadriverclass");
    allPropertyNames.add("odajndiname");
    allPropertyNames.add("odapassword");
    allPropertyNames.add("odapropertyconfigid");
    allPropertyNames.add("odaurl");
    allPropertyNames.add("odauser");
    allPropertyNames.add("oemkey");
    allPropertyNames.add("password");
    allPropertyNames.add("platformsslvalidatormode");
    allPropertyNames.add("pli");
    allPropertyNames.add("preferreddateformats");
    allPropertyNames.add("preferredtimeformats");
    allPropertyNames.add("preloaddatalocation");
    allPropertyNames.add("prompt");
    allPropertyNames.add("providerpermissions");
    allPropertyNames.add("pwd");
    allPropertyNames.add("query");
    allPropertyNames.add("querycache");
    allPropertyNames.add("queryenginemode");
    allPropertyNames.add("refreshmetadataonschemadiscovery");
    allPropertyNames.add("remarksreporting");
    allPropertyNames.add("replaceinvaliddateswithnull");
    allPropertyNames.add("replaceinvalidvalueswithnull");
    allPropertyNames.add("replicateignoredeletederrors");
    allPropertyNames.add("replicateinterval");
    allPropertyNames.add("replicatestartdate");
    allPropertyNames.add("reportmetadataexceptions");
    allPropertyNames.add("retrywaittime");
    allPropertyNames.add("returncatalog");
    allPropertyNames.add("returnschema");
    allPropertyNames.add("returnviewsastables");
    allPropertyNames.add("rowsetbuffer");
    allPropertyNames.add("schemacacheduration");
    allPropertyNames.add("scope");
    allPropertyNames.add("selectmethod");
    // The dot is kept: normalisation removes only spaces and underscores, so a supplied
    // 'serialization.format' key matches this entry exactly.
    allPropertyNames.add("serialization.format");
    allPropertyNames.add("setbigstringtryclob");
    allPropertyNames.add("sqldbmsname");
    allPropertyNames.add("sslcert");
    allPropertyNames.add("supportaccesslinkedmode");
    allPropertyNames.add("supportenhancedsql");
    allPropertyNames.add("supportnativedatatype");
    allPropertyNames.add("supportscatalogsintabledefinitions");
    allPropertyNames.add("supportsschemasintabledefinitions");
    allPropertyNames.add("testpooledconnection");
    allPropertyNames.add("throwskeynotfound");
    allPropertyNames.add("timestringformat");
    allPropertyNames.add("tokenstorecontext");
    allPropertyNames.add("transactionasbatch");
    allPropertyNames.add("uid");
    allPropertyNames.add("url");
    allPropertyNames.add("usecacheinaccesslinkedmode");
    allPropertyNames.add("usecolumnlabelascolumnname");
    allPropertyNames.add("useinternalsecurityapi");
    allPropertyNames.add("useplatformsslvalidator");
    allPropertyNames.add("user");
    allPropertyNames.add("useragent");
    allPropertyNames.add("userid");
    allPropertyNames.add("username");
    allPropertyNames.add("userviewsschemaname");
    allPropertyNames.add("validatestoredprocedureparameters");
    allPropertyNames.add("version");
    allPropertyNames.add("webservertimeout");
    // A new list is built on each call, so connect can iterate and reuse it without sharing state
    // with other calls.
    return allPropertyNames;
  }

  /**
   * Shared by all instances; connect copies it into props when props holds no rtk, or an empty
   * one, after the URL options are merged, so a non-empty rtk that reached props from the URL or
   * Properties takes precedence.
   */
  static public String runtimeKey;

  /**
   * connect reads the field each time it runs, so a new key applies only to connect calls made
   * after this one; passing null turns the fallback off.
   */
  public static void setRTK(String rtk) {
    runtimeKey = rtk;
  }

  /**
   * Returns null for URLs this driver does not accept, as the JDBC Driver contract asks, which
   * lets DriverManager move on to other drivers. Otherwise it derives the options tail from the
   * prefix, builds the property tables in a fixed order (Properties, definition defaults, URL
   * options, runtime key, discovery flag) and constructs the connection, converting failures in
   * that last stage to SQLException.
   */
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }

    // Known names for validation: these driver-specific ones plus the common list added below.
    // They are stored lower-case with no spaces or underscores so they compare equal to normalised
    // keys, and a name present in both lists is kept once by the HashSet.
    HashSet<String> allPropertyNames = new HashSet<String>();
    allPropertyNames.add("autocache");
    allPropertyNames.add("batchsize");
    allPropertyNames.add("browsableschemas");
    allPropertyNames.add("cacheconnection");
    allPropertyNames.add("cachedriver");
    allPropertyNames.add("cachelocation");
    allPropertyNames.add("cachemetadata");
    allPropertyNames.add("cachetolerance");
    allPropertyNames.add("callbackurl");
    allPropertyNames.add("connectionlifetime");
    allPropertyNames.add("connectonopen");
    allPropertyNames.add("customdescriptionlanguage");
    allPropertyNames.add("division");
    allPropertyNames.add("firewallautodetect");
    allPropertyNames.add("firewallpassword");
    allPropertyNames.add("firewallport");
    allPropertyNames.add("firewallserver");
    allPropertyNames.add("firewalltype");
    allPropertyNames.add("firewalluser");
    allPropertyNames.add("includebeta");
    allPropertyNames.add("initiateoauth");
    allPropertyNames.add("location");
    allPropertyNames.add("logfile");
    allPropertyNames.add("logmodules");
    allPropertyNames.add("maxlogfilecount");
    allPropertyNames.add("maxlogfilesize");
    allPropertyNames.add("maxrows");
    allPropertyNames.add("oauthaccesstoken");
    allPropertyNames.add("oauthclientid");
    allPropertyNames.add("oauthclientsecret");
    allPropertyNames.add("oauthexpiresin");
    allPropertyNames.add("oauthrefreshtoken");
    allPropertyNames.add("oauthsettingslocation");
    allPropertyNames.add("oauthtokentimestamp");
    allPropertyNames.add("oauthverifier");
    allPropertyNames.add("offline");
    allPropertyNames.add("other");
    allPropertyNames.add("poolidletimeout");
    allPropertyNames.add("poolmaxsize");
    allPropertyNames.add("poolminsize");
    allPropertyNames.add("poolwaittime");
    allPropertyNames.add("proxyauthscheme");
    allPropertyNames.add("proxyautodetect");
    allPropertyNames.add("proxyexceptions");
    allPropertyNames.add("proxypassword");
    allPropertyNames.add("proxyport");
    allPropertyNames.add("proxyserver");
    allPropertyNames.add("proxyssltype");
    allPropertyNames.add("proxyuser");
    allPropertyNames.add("pseudocolumns");
    allPropertyNames.add("readonly");
    allPropertyNames.add("recognizedatefields");
    allPropertyNames.add("region");
    // Listing rtk here lets an rtk key from Properties or the URL pass the name check like any
    // other known name.
    allPropertyNames.add("rtk");
    allPropertyNames.add("sslservercert");
    allPropertyNames.add("tables");
    allPropertyNames.add("timeout");
    allPropertyNames.add("usebulkapi");
    allPropertyNames.add("useconnectionpooling");
    allPropertyNames.add("userdefinedviews");
    allPropertyNames.add("usesyncapi");
    allPropertyNames.add("verbosity");
    allPropertyNames.add("views");
    
    // The same common list is reused further down so that each supplied common name also gets a
    // props entry.
    ArrayList<String> connectionPropertyNames = getConnectionPropertyNames();
    for(String name : connectionPropertyNames) {
      allPropertyNames.add(name);
    }
    
    // Remains null unless a scheme-qualified prefix matched. Null means the supplied Properties
    // are not copied wholesale into props, and the generic 'jdbc' definitions are loaded instead.
    PropertyDefinitions propertyDefinitions = null;
    // Holds everything after the matched prefix. It stays empty for a bare prefix, since the
    // length tests skip those branches and no scheme form can match a shorter string; for example
    // 'jdbc:exactonline:' alone yields ''.
    String connectionStringOptions = "";
    // Set only by the config: form; it later forces driverconfigonly to true in props.
    boolean designTimePropertyDiscovery = false;

    // The config: form is tested before the plain long prefix, which it also starts with; in the
    // other order 'config:' would stay at the front of the options. Unlike the next branches there
    // is no length test, so 'jdbc:cdata:exactonline:config:' alone gives empty options with
    // discovery on.
    if (url.toLowerCase().startsWith("jdbc:cdata:exactonline:config:")) {
      // The substring is cut from the original url, so option values keep their case while only
      // the prefix is compared in lower case.
      connectionStringOptions = url.substring("jdbc:cdata:exactonline:config:".length());
      designTimePropertyDiscovery = true;
    } else if (url.toLowerCase().startsWith("jdbc:cdata:exactonline:") && url.length() > "jdbc:cdata:exactonline:".length()) {
      // The length test sends a bare prefix past this branch, leaving the options empty.
      connectionStringOptions = url.substring("jdbc:cdata:exactonline:".length());
    } else if (url.toLowerCase().startsWith("jdbc:exactonline:") && url.length() > "jdbc:exactonline:".length()) {
      // Same rule for the short prefix; useCDataPrefixOnly is not read again here because
      // acceptsURL applied it at the start of this call.
      connectionStringOptions = url.substring("jdbc:exactonline:".length());
    } else {
      // Scheme-qualified URLs also choose that product's definitions; the break keeps the first
      // matching scheme.
      String lockUrl = url.toLowerCase();
      for(int i = 1; i < productSchemes.length; i++) {
        String urlPrefix = productSchemes[i] + ":" + "jdbc:exactonline:";
        String cdataPrefix = productSchemes[i] + ":" + "jdbc:cdata:exactonline:";
        
        if(lockUrl.startsWith(urlPrefix)) {
          // The options start after the full scheme-qualified prefix; for scheme s,
          // 's:jdbc:exactonline:Timeout=30' leaves 'Timeout=30'.
          connectionStringOptions = url.substring(urlPrefix.length());
          // Product-specific definitions also cause the supplied Properties entries to be copied
          // directly into props below.
          propertyDefinitions = ProductRegistry.getDefinitions(productSchemes[i]);
          break;
        } 
        else if(lockUrl.startsWith(cdataPrefix)) {
          // Same handling for the long prefix after a scheme.
          connectionStringOptions = url.substring(cdataPrefix.length());
          propertyDefinitions = ProductRegistry.getDefinitions(productSchemes[i]);
          break;
        }
      }
    }

    // Name validation is on by default; a leading 'novalidation:' in the options turns it off for
    // both Properties keys and URL option keys. The marker is matched in lower case only and must
    // follow config: when both are used, so '...:config:novalidation:Timeout=30' leaves
    // 'Timeout=30' with discovery on and validation off.
    boolean explicitDefault = true;
    if (connectionStringOptions.startsWith("novalidation:")) { 
      explicitDefault = false;
      // The marker is removed before the options serve as the lookup key for saved configurations
      // and before parsing.
      connectionStringOptions = connectionStringOptions.substring("novalidation:".length());
    }
    
    // connProps holds the normalised Properties entries and is later given to attachDriver, so it
    // stays empty when a saved configuration matched. props is the table passed to createConfig.
    // casedProps receives the same normalised keys and values that come from Properties and the
    // URL, but not the defaults, the runtime key or the discovery flag.
    Properties connProps = new Properties();
    Hashtable<String, Object> props = new Hashtable<String, Object>();
    Hashtable<String, Object> casedProps = new Hashtable<String, Object>();
    // the property tables are built only when no configuration is registered for these options
    if(ConnectionManager.getInstance().findConfig(connectionStringOptions) == null) {
      // populate connection properties from supplied java.util.Properties object
      String key;
      // info must not be null here. Keys are cast to String, so a non-String key throws
      // ClassCastException; this runs outside the try block, so that exception reaches the caller
      // unconverted.
      Iterator<Object> iterator = info.keySet().iterator();
      while (iterator.hasNext()) {
        key = (String)iterator.next();
        String orig = key;
        // For example 'Proxy Server' and 'PROXY_SERVER' both become 'proxyserver'; a key that
        // begins with '_persist_' once spaces are gone and it is lower-cased keeps its underscores
        // and skips the name check.
        key = key.replace(" ", "").toLowerCase();
        if(!key.startsWith("_persist_")) {
          key = key.replace("_", "");
          if(explicitDefault) {
            validatePropertyName(allPropertyNames, key.toLowerCase());
          }
        }
        // The raw value is read with get rather than getProperty, so non-String values such as an
        // InputStream are carried over; a later key that normalises to the same name overwrites an
        // earlier one.
        connProps.put(key, info.get(orig));
        casedProps.put(key, info.get(orig));

        // add to hash
        if (propertyDefinitions != null) {
          // With the generic definitions nothing is put here, so a supplied key reaches props only
          // if the definitions or the common list name it.
          putPropertyValue(props, key, connProps.get(key));
        }
      }

      // fall back to the generic property definitions
      boolean productSpecificDefinitions = true;
      // No scheme matched, so the generic definitions are used, limited below to their common
      // entries.
      if (propertyDefinitions == null) {
        propertyDefinitions = ProductRegistry.getDefinitions("jdbc");
        productSpecificDefinitions = false;
      }

      if (propertyDefinitions == null) {
        // Thrown outside the try block, so the caller sees this SQLException as it is.
        throw new SQLException("No property definitions found for product: jdbc");
      }

      // next moves to the following definition. Its field 0 is used as the key, and field 3 is
      // used as the value when that key was not supplied; a supplied value overwrites any entry
      // put above for the same key.
      while (propertyDefinitions.next()) {
        // generic definitions contribute only their common properties
        if (!productSpecificDefinitions & !propertyDefinitions.isCommon()) {
          // Generic definitions that are not marked common add nothing, so their defaults never
          // reach props.
          continue;
        }
        // add property, using its default when it was not supplied
        addPropertyValue(props, propertyDefinitions.getField(0), connProps, propertyDefinitions.getField(0).toLowerCase(), propertyDefinitions.getField(3));
      }
      
      // add missed common connection properties
      for(String commonPropertyName : connectionPropertyNames){
        // Passing null as the default means a common name gets a props entry only when it was
        // supplied; an unsupplied one stays absent rather than empty.
        addPropertyValue(props, commonPropertyName, connProps, commonPropertyName.toLowerCase(), null);
      }
    }
      
    // add props parsed from connection string options (override previously set props)
    try {
      // The normalised string, not the raw tail, is both parsed and passed on to createConfig.
      String optionsString = ConnectionHelper.normalizeOptions(connectionStringOptions);
      Hashtable parsedOptions = ConnectionStringParser.parse(optionsString);
      Enumeration e = parsedOptions.keys();
      while (e.hasMoreElements()) {
        String key1 = (String)e.nextElement();
        // Values are cast to String and trimmed, so ' 30 ' is stored as '30'.
        String value1 = (String)parsedOptions.get(key1);
        value1 = value1.trim();
        // URL keys get the same normalisation as Properties keys, so 'Proxy Port' in the URL and
        // 'proxyport' in Properties land on one entry.
        key1 = key1.replace(" ", "").toLowerCase();
        if(!key1.startsWith("_persist_")) {
          key1 = key1.replace("_", "");
          if(explicitDefault) {
            // This check runs inside the try, so anything it throws reaches the caller through
            // toSQLException, unlike the check on Properties keys above.
            validatePropertyName(allPropertyNames, key1.toLowerCase());
          }
        }
        // A plain put, so a URL option overwrites any value that came from Properties or a
        // definition default.
        props.put(key1, value1);
        casedProps.put(key1, value1);
      }
      // An absent rtk and an empty one both trigger the fallback, so 'RTK=' in the URL is replaced
      // by the static key when one is set.
      if(runtimeKey != null && (props.get("rtk") == null || props.get("rtk").toString().isEmpty())) {
        props.put("rtk", runtimeKey);
      }
      if(designTimePropertyDiscovery){
        // Put after all other sources, so discovery mode always ends with driverconfigonly set to
        // 'true' whatever Properties or the URL said.
        props.put("DriverConfigOnly".toLowerCase(), "true");
      }
      // The config receives the normalised options string and both tables; the connection is then
      // built from the config alone.
      ConnectionConfig conf = ConnectionManager.getInstance().createConfig("JDBC Driver", optionsString, props, casedProps);
      ExactOnlineConnection conn = new ExactOnlineConnection(conf);
      // The unwrapped object is cast to DriverConnection; any other type throws
      // ClassCastException, which the catch below turns into SQLException.
      DriverConnection internalConn = (DriverConnection)ConnectionHelper.unwrap(conn);
      // attachDriver receives connProps, which holds only the normalised Properties entries, not
      // the merged props.
      internalConn.attachDriver(this, connProps);
      // The original url is stored, with its case and any config: or novalidation: markers intact.
      internalConn.setUrl(url);
      // The object returned is the one built from the config, not the unwrapped inner object.
      return conn;

    } catch (Exception e) {
      // Any exception in this block, checked or unchecked, is converted to an SQLException by the
      // helper before it reaches the caller.
      throw ConnectionHelper.toSQLException(e);
    }
  }

  /**
   * Constants that do not depend on the URL or the properties.
   */
  public int getMajorVersion() {
    return 26;
  }

  public int getMinorVersion() {
    return 0;
  }

  /**
   * For a scheme-qualified URL it returns that product's definitions unchanged. Otherwise it
   * returns a fixed list in which a property set in the URL is reported with the URL value and its
   * canonical name, and every other property with its value from info or a literal default. Option
   * keys in the URL that the list does not name are left out.
   */
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    // A null info behaves like an empty one, so every property not in the URL shows its literal
    // default.
    if (info == null) {
      info = new Properties();
    }
    // The definitions below read the names in lower case, as connect stores them.
    Properties lowerCased = new Properties();
    // Only entries whose key and value are both Strings are copied, since stringPropertyNames
    // skips others; keys lose spaces and are lower-cased so the getProperty calls below, which use
    // lower-case names, find them.
    for (String n : info.stringPropertyNames()) lowerCased.setProperty(n.replace(" ", "").toLowerCase(), info.getProperty(n));
    info = lowerCased;

    String connectionStringOptions = "";
    // There is no config: branch here; any config: and novalidation: markers stay in the tail and
    // are stripped by the regular expression below.
    if (url.toLowerCase().startsWith("jdbc:cdata:exactonline:") && url.length() > "jdbc:cdata:exactonline:".length()) {
      connectionStringOptions = url.substring("jdbc:cdata:exactonline:".length());
    } else if (url.toLowerCase().startsWith("jdbc:exactonline:") && url.length() > "jdbc:exactonline:".length()) {
      connectionStringOptions = url.substring("jdbc:exactonline:".length());
    } else {
      String lockUrl = url.toLowerCase();
      for(int i = 1; i < productSchemes.length; i++) {
        String urlPrefix = productSchemes[i] + ":" + "jdbc:exactonline:";
        String cdataPrefix = productSchemes[i] + ":" + "jdbc:cdata:exactonline:";        
        // A scheme-qualified URL returns at once with the product definitions; info and any
        // options in the URL are not used.
        if(lockUrl.startsWith(urlPrefix)) {
          return buildPropertyInfos(ProductRegistry.getDefinitions(productSchemes[i]));
        } 
        else if(lockUrl.startsWith(cdataPrefix)) {
          return buildPropertyInfos(ProductRegistry.getDefinitions(productSchemes[i]));
        }
      }
    }

    // get configuration properties specified in connection string (without the config: and novalidation: prefixes)
    connectionStringOptions = connectionStringOptions.replaceFirst("^(?i)(config:)?(novalidation:)?", "");
    // Stays empty unless the URL starts with a plain prefix. Before parsing, the options lose a
    // leading 'config:' and then 'novalidation:', case-insensitively and only in that order:
    // 'CONFIG:novalidation:Timeout=30' becomes 'Timeout=30', while
    // 'novalidation:config:Timeout=30' becomes 'config:Timeout=30'.
    Hashtable parsedOptions = new Hashtable();
    if (url != null && (url.toLowerCase().startsWith("jdbc:exactonline:") || url.toLowerCase().startsWith("jdbc:cdata:exactonline:"))) {
      try {
        // Parse failures become SQLException through the same helper that connect uses.
        parsedOptions = ConnectionStringParser.parse(ConnectionHelper.normalizeOptions(connectionStringOptions));
      } catch (Exception e) {
        throw ConnectionHelper.toSQLException(e);
      }
    }

    // add to hash
    boolean inConnString;
    // Maps each URL key, with spaces removed and lower-cased, to an entry keeping the original key
    // and the trimmed value; when two keys normalise alike, whichever is enumerated last wins.
    Hashtable<String, ConnectionPropertyInfo> cpis = new Hashtable();
    String key;
    String value;
    ConnectionPropertyInfo cpi;
    Enumeration k = parsedOptions.keys();
    while (k.hasMoreElements()) {
      key = (String)k.nextElement();
      value = (String)parsedOptions.get(key);
      value = value.trim();
      // Starts as not required with no description or choices; a matching block below fills those
      // in, and entries that no block looks up are never reported.
      cpi = new ConnectionPropertyInfo(key, value, false, null, null);
      cpis.put(key.replace(" ", "").toLowerCase(), cpi);
    }

    // Entries are appended in block order, which is the order returned to the caller. Each name
    // below also appears, lower-cased, in the set that connect validates against.
    ArrayList<ConnectionPropertyInfo> propertyInfos = new ArrayList<ConnectionPropertyInfo>();
    // populate ConnectionPropertyInfo objects
    String name;
    String defaultValue;
    boolean required;
    String description;
    // Each block splits its choices text on commas, and an array with one element is reported as
    // null. That covers empty text, because ''.split(',') returns a single empty string, whereas
    // 'OFF,REFRESH,GETANDREFRESH' yields three choices.
    String[] choices;
    

    // No default and no fixed choices, so an absent value is shown as an empty string and the
    // entry is optional.
    name = "Division";
    defaultValue = info.getProperty("division", "").toString();
    description = "The Division associated with the Exact Online administration.";
    choices = "".split(",");
    required = false;

    // The lookup uses the lower-cased display name, the same form the URL keys were stored under,
    // so 'DIVISION=5' in the URL is found.
    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      // The URL entry is reused: its value stays as parsed, while its name is replaced with the
      // canonical spelling and its description, required flag and choices are filled in.
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      // Without a URL entry, a new entry shows the value from info, or the literal default when
      // info lacks the key.
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    // Each block adds one entry whether or not the property was supplied anywhere.
    propertyInfos.add(cpi);

    // One of the four entries marked required; its default is 'United States' and its seven
    // comma-separated names become the choices.
    name = "Region";
    defaultValue = info.getProperty("region", "United States").toString();
    description = "The region of the Exact Online server to which you are connecting.";
    choices = "Belgium,Germany,The Netherlands,United Kingdom,United States,Spain,France".split(",");
    required = true;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'OFF' with three choices; the entry is optional.
    name = "InitiateOAuth";
    defaultValue = info.getProperty("initiateoauth", "OFF").toString();
    description = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
    choices = "OFF,REFRESH,GETANDREFRESH".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Required, with an empty default, so a tool sees a required entry with no value until the URL
    // or info supplies one.
    name = "OAuthClientId";
    defaultValue = info.getProperty("oauthclientid", "").toString();
    description = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
    choices = "".split(",");
    required = true;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Also required with an empty default; the value from the URL or info is reported as given.
    name = "OAuthClientSecret";
    defaultValue = info.getProperty("oauthclientsecret", "").toString();
    description = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
    choices = "".split(",");
    required = true;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // The third required OAuth entry, again defaulting to an empty string.
    name = "OAuthAccessToken";
    defaultValue = info.getProperty("oauthaccesstoken", "").toString();
    description = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
    choices = "".split(",");
    required = true;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to a path under %APPDATA% written with escaped backslashes; the text is reported as
    // it stands, with no environment expansion here.
    name = "OAuthSettingsLocation";
    defaultValue = info.getProperty("oauthsettingslocation", "%APPDATA%\\ExampleVendor\\ExactOnline Data Provider\\OAuthSettings.txt").toString();
    description = "Specifies the location of the settings file where OAuth values are saved.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Optional, empty by default, with no fixed choices.
    name = "CallbackURL";
    defaultValue = info.getProperty("callbackurl", "").toString();
    description = "Identifies the URL users return to after authenticating to Exact Online via OAuth (Custom OAuth applications only).";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Optional and empty by default; its description refers to OAuthSettingsLocation, reported two
    // blocks above.
    name = "OAuthVerifier";
    defaultValue = info.getProperty("oauthverifier", "").toString();
    description = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Optional and empty by default.
    name = "OAuthRefreshToken";
    defaultValue = info.getProperty("oauthrefreshtoken", "").toString();
    description = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // The default is empty rather than a number; any supplied value is shown as text.
    name = "OAuthExpiresIn";
    defaultValue = info.getProperty("oauthexpiresin", "").toString();
    description = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default; a supplied value is reported as text with no check that it is a timestamp.
    name = "OAuthTokenTimestamp";
    defaultValue = info.getProperty("oauthtokentimestamp", "").toString();
    description = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default and optional.
    name = "SSLServerCert";
    defaultValue = info.getProperty("sslservercert", "").toString();
    description = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to the text 'False'; with no fixed choices, the entry does not list the allowed
    // values.
    name = "FirewallAutoDetect";
    defaultValue = info.getProperty("firewallautodetect", "False").toString();
    description = "TBD.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'NONE' and offers four choices.
    name = "FirewallType";
    defaultValue = info.getProperty("firewalltype", "NONE").toString();
    description = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
    choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "FirewallServer";
    defaultValue = info.getProperty("firewallserver", "").toString();
    description = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '0'; the number is kept as text, like every value in this list.
    name = "FirewallPort";
    defaultValue = info.getProperty("firewallport", "0").toString();
    description = "Specifies the TCP port to be used for a proxy-based firewall.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "FirewallUser";
    defaultValue = info.getProperty("firewalluser", "").toString();
    description = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default; a supplied value is reported back as its plain text.
    name = "FirewallPassword";
    defaultValue = info.getProperty("firewallpassword", "").toString();
    description = "Specifies the password of the user account authenticating to a proxy-based firewall.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'False'.
    name = "ProxyAutoDetect";
    defaultValue = info.getProperty("proxyautodetect", "False").toString();
    description = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "ProxyServer";
    defaultValue = info.getProperty("proxyserver", "").toString();
    description = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '80'.
    name = "ProxyPort";
    defaultValue = info.getProperty("proxyport", "80").toString();
    description = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'BASIC' among five choices.
    name = "ProxyAuthScheme";
    defaultValue = info.getProperty("proxyauthscheme", "BASIC").toString();
    description = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
    choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "ProxyUser";
    defaultValue = info.getProperty("proxyuser", "").toString();
    description = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default; a supplied value is reported back like any other.
    name = "ProxyPassword";
    defaultValue = info.getProperty("proxypassword", "").toString();
    description = "Specifies the password of the user specified in the ProxyUser connection property.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'AUTO' among four choices.
    name = "ProxySSLType";
    defaultValue = info.getProperty("proxyssltype", "AUTO").toString();
    description = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
    choices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default; only the choices text is split on commas, so a value holding semicolons is
    // reported whole.
    name = "ProxyExceptions";
    defaultValue = info.getProperty("proxyexceptions", "").toString();
    description = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default, so no log file path is shown unless one is supplied.
    name = "Logfile";
    defaultValue = info.getProperty("logfile", "").toString();
    description = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '1'; the range given in the description is not enforced here.
    name = "Verbosity";
    defaultValue = info.getProperty("verbosity", "1").toString();
    description = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "LogModules";
    defaultValue = info.getProperty("logmodules", "").toString();
    description = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to the text '100MB', which is not parsed here.
    name = "MaxLogFileSize";
    defaultValue = info.getProperty("maxlogfilesize", "100MB").toString();
    description = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '-1'.
    name = "MaxLogFileCount";
    defaultValue = info.getProperty("maxlogfilecount", "-1").toString();
    description = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to a path under %APPDATA%.
    name = "Location";
    defaultValue = info.getProperty("location", "%APPDATA%\\ExampleVendor\\ExactOnline Data Provider\\Schema").toString();
    description = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "BrowsableSchemas";
    defaultValue = info.getProperty("browsableschemas", "").toString();
    description = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "Tables";
    defaultValue = info.getProperty("tables", "").toString();
    description = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "Views";
    defaultValue = info.getProperty("views", "").toString();
    description = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'False'.
    name = "AutoCache";
    defaultValue = info.getProperty("autocache", "False").toString();
    description = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "CacheDriver";
    defaultValue = info.getProperty("cachedriver", "").toString();
    description = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "CacheConnection";
    defaultValue = info.getProperty("cacheconnection", "").toString();
    description = "Specifies the connection string for the specified cache database.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to a path under %APPDATA%.
    name = "CacheLocation";
    defaultValue = info.getProperty("cachelocation", "%APPDATA%\\ExampleVendor\\ExactOnline Data Provider").toString();
    description = "Specifies the path to the cache when caching to a file.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '600'.
    name = "CacheTolerance";
    defaultValue = info.getProperty("cachetolerance", "600").toString();
    description = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'False'.
    name = "Offline";
    defaultValue = info.getProperty("offline", "False").toString();
    description = "Gets the data from the specified cache database instead of live Exact Online data.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'False'.
    name = "CacheMetadata";
    defaultValue = info.getProperty("cachemetadata", "False").toString();
    description = "Determines whether the provider caches table metadata to a file-based cache database.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "RecognizeDateFields";
    defaultValue = info.getProperty("recognizedatefields", "").toString();
    description = "To recognize the date fields.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '0'.
    name = "BatchSize";
    defaultValue = info.getProperty("batchsize", "0").toString();
    description = "Specifies the maximum number of rows included in each batch submitted during batch operations.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '0'; the display name's mixed case does not matter, since the info and URL
    // lookups use 'connectionlifetime'.
    name = "ConnectionLifeTime";
    defaultValue = info.getProperty("connectionlifetime", "0").toString();
    description = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'False'.
    name = "ConnectOnOpen";
    defaultValue = info.getProperty("connectonopen", "False").toString();
    description = "Specifies whether the provider establishes a connection to Exact Online immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'None' among eight language choices.
    name = "CustomDescriptionLanguage";
    defaultValue = info.getProperty("customdescriptionlanguage", "None").toString();
    description = "Set the Language in which the language sensitive properties such as descriptions for tables like GLAccounts and GLClassifications need to be retrieved.";
    choices = "None,nl-be,nl,en-gb,en-us,fr-be,fr,de".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'False'.
    name = "IncludeBeta";
    defaultValue = info.getProperty("includebeta", "False").toString();
    description = "Indicates if tables and views marked as in beta should be included.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '-1'.
    name = "MaxRows";
    defaultValue = info.getProperty("maxrows", "-1").toString();
    description = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "Other";
    defaultValue = info.getProperty("other", "").toString();
    description = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '60'.
    name = "PoolIdleTimeout";
    defaultValue = info.getProperty("poolidletimeout", "60").toString();
    description = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '100'.
    name = "PoolMaxSize";
    defaultValue = info.getProperty("poolmaxsize", "100").toString();
    description = "Specifies the maximum number of connections allowed in the connection pool.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '1'.
    name = "PoolMinSize";
    defaultValue = info.getProperty("poolminsize", "1").toString();
    description = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '60'.
    name = "PoolWaitTime";
    defaultValue = info.getProperty("poolwaittime", "60").toString();
    description = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "PseudoColumns";
    defaultValue = info.getProperty("pseudocolumns", "").toString();
    description = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to lower-case 'false', unlike the capitalised defaults of the other flags.
    name = "Readonly";
    defaultValue = info.getProperty("readonly", "false").toString();
    description = "Toggles read-only access to Exact Online from the provider.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default; this list does not read the static runtimeKey, which only connect uses.
    name = "RTK";
    defaultValue = info.getProperty("rtk", "").toString();
    description = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to '60'.
    name = "Timeout";
    defaultValue = info.getProperty("timeout", "60").toString();
    description = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'True', the only flag in this list that starts enabled.
    name = "UseBulkAPI";
    defaultValue = info.getProperty("usebulkapi", "True").toString();
    description = "By setting this property to true, a greater number of results will be returned per page for tables that have bulk support.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'False'.
    name = "UseConnectionPooling";
    defaultValue = info.getProperty("useconnectionpooling", "False").toString();
    description = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Empty by default.
    name = "UserDefinedViews";
    defaultValue = info.getProperty("userdefinedviews", "").toString();
    description = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // Defaults to 'False'; this is the last entry of the list.
    name = "UseSyncAPI";
    defaultValue = info.getProperty("usesyncapi", "False").toString();
    description = "By setting this property to true, the results will be returned for tables that have sync support.";
    choices = "".split(",");
    required = false;

    inConnString = cpis.containsKey(name.toLowerCase());
    cpi = null;
    if (inConnString) {
      cpi = cpis.get(name.toLowerCase());
      cpi.description = description;
      cpi.name = name;
      cpi.required = required;
      cpi.choices = (choices.length == 1) ? null : choices;
    } else {
      cpi = new ConnectionPropertyInfo(name, defaultValue, required, description, (choices.length == 1) ? null : choices);
    }
    propertyInfos.add(cpi);

    // convert ConnectionPropertyInfo array to DriverPropertyInfo array
    ArrayList<DriverPropertyInfo> driverPropertyInfos = new ArrayList<DriverPropertyInfo>();
    // Entries are converted in list order, so the returned array keeps the block order.
    for (int i = 0; i < propertyInfos.size(); i++) {
      cpi = propertyInfos.get(i);
      name = cpi.name;
      // user and password entries are reported with a trailing space
        if(name.equalsIgnoreCase("user")) {
          // A name equal to user or password in any case gets a trailing space, so 'User' becomes
          // 'User '.
          name += " ";
        } else if(name.equalsIgnoreCase("password")) {
          name += " ";
        }
      
      // The value, required flag, description and choices are copied as they stand after the
      // blocks above.
      driverPropertyInfos.add(createPropertyInfo(name, cpi.value, cpi.required, cpi.description, cpi.choices));
    }

    // toArray with an empty array allocates a result of the right size.
    return driverPropertyInfos.toArray(new DriverPropertyInfo[0]);
  }


  /**
   * Turns each definition row into a DriverPropertyInfo by reading fixed field positions,
   * advancing with next until it reports no more rows; the result keeps the definitions' order.
   */
  private DriverPropertyInfo[] buildPropertyInfos(PropertyDefinitions propertyDefinitions) {
    List<DriverPropertyInfo> driverPropertyInfos = new ArrayList<DriverPropertyInfo>();
    while(propertyDefinitions.next()) {
      // Field 4 holds the choices text; without a comma it yields null, so 'A' alone gives no
      // choices while 'A,B' gives two.
      String choices = propertyDefinitions.getField(4);
      // Field 0 gives the name, field 3 the value and field 5 the description; field 6 marks the
      // entry required only when it equals 'true' in any case, so 'True' does and 'yes' does not.
      driverPropertyInfos.add(createPropertyInfo(
        propertyDefinitions.getField(0),
        propertyDefinitions.getField(3),
        propertyDefinitions.getField(6).equalsIgnoreCase("true"),
        propertyDefinitions.getField(5),
        (choices.indexOf(",") > -1) ? choices.split(",") : null
      ));
    }

    return driverPropertyInfos.toArray(new DriverPropertyInfo[driverPropertyInfos.size()]);
  }

  /**
   * Reads lockName from the normalised Properties and stores the result under the same lower-case
   * name. An InputStream is stored as the stream, any other supplied value as its toString, and an
   * absent value gets ConfigValueforEmptyProperty when that is non-null, otherwise nothing. For
   * example a supplied Integer 30 is stored as '30', and an absent key with default '60' is stored
   * as '60'.
   */
  private static void addPropertyValue(Hashtable props, String key, Properties info, String lockName, String ConfigValueforEmptyProperty) {
    Object value = info.get(lockName);

    // CustomizedLog is passed through unchanged, and only when supplied
    if(ConfigUtil.equalsIgnoreCase("CustomizedLog", lockName)) {
      // CustomizedLog is stored only when supplied, keeps its original object type, and never
      // receives a default.
      if (info.containsKey(lockName))  {
        props.put(lockName, value);
      }
    }
    // put new value, any existing value is overwritten
    else if (value instanceof InputStream) {
      // An InputStream is stored as the stream itself, since its toString would not carry the
      // content.
      props.put(lockName, value);
    } else if (info.containsKey(lockName))
      props.put(lockName, value.toString());
    else if (ConfigValueforEmptyProperty != null)
      props.put(lockName, ConfigValueforEmptyProperty);
  }

  /**
   * Same conversion as addPropertyValue without the presence test; connect calls it only with a
   * value it has just stored, so value is never null there.
   */
  private static void putPropertyValue(Hashtable props, String key, Object value) {
    if (value instanceof InputStream)
      props.put(key, value);
    else
      props.put(key, value.toString());
  }

  /**
   * The driver does not claim JDBC compliance.
   */
  public boolean jdbcCompliant() {
    return false;
  }

  private DriverPropertyInfo createPropertyInfo(String propertyName, String configValue, boolean required, String description, String[] choices) {
    // The value starts as null and is set next, so a null configValue is reported as null rather
    // than the text 'null'.
    DriverPropertyInfo propertyInfo = new DriverPropertyInfo(propertyName, null);

    propertyInfo.value = configValue != null ? configValue.toString() : null;
    propertyInfo.required = required;
    propertyInfo.description = description;
    propertyInfo.choices = choices;

    return propertyInfo;
  }

  /**
   * Always throws, so callers asking for the parent logger get SQLFeatureNotSupportedException.
   */
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("Not supported yet.");
  }

  /**
   * Mutable holder used by getPropertyInfo so that an entry parsed from the URL can be relabelled
   * in place before conversion to DriverPropertyInfo; as a non-static inner class, each instance
   * keeps a reference to the driver that created it.
   */
  class ConnectionPropertyInfo {
    public String name;
    public String value;
    public boolean required;
    public String description;
    public String[] choices;

    /**
     * Stores the arguments as given; a null description or null choices means none is known yet.
     */
    public ConnectionPropertyInfo(String name, String value, boolean required, String description, String[] choices) {
      this.name = name;
      this.value = value;
      this.required = required;
      this.description = description;
      this.choices = choices;
    }
  }
}
