package LanbeTra;

/**
 * The products whose URL schemes the driver accepts, and their connection property definitions.
 * SCHEMES[0] is the generic "jdbc" set, which the URL scheme loops skip; the schemes after it
 * prefix a driver URL ("<scheme>:jdbc:exactonline:..."). This driver has no product scheme of its
 * own, so only the generic set exists: the Exact Online connection properties, all common.
 */
public final class ProductRegistry {
  public static final String[] SCHEMES = { "jdbc" };

  /** Rows of the generic definitions; fields as PropertyDefinitions describes. */
  private static final String[][] JDBC_PROPERTIES = {
      { "Division", "string", "Connection", "", "", "The Division associated with the Exact Online administration.", "false" },
      { "Region", "string", "Connection", "United States", "Belgium,Germany,The Netherlands,United Kingdom,United States,Spain,France", "The region of the Exact Online server to which you are connecting.", "true" },
      { "InitiateOAuth", "string", "Connection", "OFF", "OFF,REFRESH,GETANDREFRESH", "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.", "false" },
      { "OAuthClientId", "string", "Connection", "", "", "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.", "true" },
      { "OAuthClientSecret", "string", "Connection", "", "", "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).", "true" },
      { "OAuthAccessToken", "string", "Connection", "", "", "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.", "true" },
      { "OAuthSettingsLocation", "string", "Connection", "%APPDATA%\\ExampleVendor\\ExactOnline Data Provider\\OAuthSettings.txt", "", "Specifies the location of the settings file where OAuth values are saved.", "false" },
      { "CallbackURL", "string", "Connection", "", "", "Identifies the URL users return to after authenticating to Exact Online via OAuth (Custom OAuth applications only).", "false" },
      { "OAuthVerifier", "string", "Connection", "", "", "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.", "false" },
      { "OAuthRefreshToken", "string", "Connection", "", "", "Specifies the OAuth refresh token used to request a new access token after the original has expired.", "false" },
      { "OAuthExpiresIn", "string", "Connection", "", "", "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.", "false" },
      { "OAuthTokenTimestamp", "string", "Connection", "", "", "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.", "false" },
      { "SSLServerCert", "string", "Connection", "", "", "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.", "false" },
      { "FirewallAutoDetect", "bool", "Firewall", "False", "", "TBD.", "false" },
      { "FirewallType", "string", "Firewall", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.", "false" },
      { "FirewallServer", "string", "Firewall", "", "", "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.", "false" },
      { "FirewallPort", "int", "Firewall", "0", "", "Specifies the TCP port to be used for a proxy-based firewall.", "false" },
      { "FirewallUser", "string", "Firewall", "", "", "Identifies the user ID of the account authenticating to a proxy-based firewall.", "false" },
      { "FirewallPassword", "string", "Firewall", "", "", "Specifies the password of the user account authenticating to a proxy-based firewall.", "false" },
      { "ProxyAutoDetect", "bool", "Proxy", "False", "", "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.", "false" },
      { "ProxyServer", "string", "Proxy", "", "", "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.", "false" },
      { "ProxyPort", "int", "Proxy", "80", "", "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.", "false" },
      { "ProxyAuthScheme", "string", "Proxy", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM", "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.", "false" },
      { "ProxyUser", "string", "Proxy", "", "", "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.", "false" },
      { "ProxyPassword", "string", "Proxy", "", "", "Specifies the password of the user specified in the ProxyUser connection property.", "false" },
      { "ProxySSLType", "string", "Proxy", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL", "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.", "false" },
      { "ProxyExceptions", "string", "Proxy", "", "", "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.", "false" },
      { "Logfile", "string", "Logging", "", "", "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.", "false" },
      { "Verbosity", "int", "Logging", "1", "", "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.", "false" },
      { "LogModules", "string", "Logging", "", "", "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.", "false" },
      { "MaxLogFileSize", "string", "Logging", "100MB", "", "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.", "false" },
      { "MaxLogFileCount", "int", "Logging", "-1", "", "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.", "false" },
      { "Location", "string", "Schema", "%APPDATA%\\ExampleVendor\\ExactOnline Data Provider\\Schema", "", "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.", "false" },
      { "BrowsableSchemas", "string", "Schema", "", "", "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .", "false" },
      { "Tables", "string", "Schema", "", "", "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .", "false" },
      { "Views", "string", "Schema", "", "", "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .", "false" },
      { "AutoCache", "bool", "Caching", "False", "", "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.", "false" },
      { "CacheDriver", "string", "Caching", "", "", "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.", "false" },
      { "CacheConnection", "string", "Caching", "", "", "Specifies the connection string for the specified cache database.", "false" },
      { "CacheLocation", "string", "Caching", "%APPDATA%\\ExampleVendor\\ExactOnline Data Provider", "", "Specifies the path to the cache when caching to a file.", "false" },
      { "CacheTolerance", "int", "Caching", "600", "", "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.", "false" },
      { "Offline", "bool", "Caching", "False", "", "Gets the data from the specified cache database instead of live Exact Online data.", "false" },
      { "CacheMetadata", "bool", "Caching", "False", "", "Determines whether the provider caches table metadata to a file-based cache database.", "false" },
      { "RecognizeDateFields", "string", "Miscellaneous", "", "", "To recognize the date fields.", "false" },
      { "BatchSize", "int", "Miscellaneous", "0", "", "Specifies the maximum number of rows included in each batch submitted during batch operations.", "false" },
      { "ConnectionLifeTime", "int", "Miscellaneous", "0", "", "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.", "false" },
      { "ConnectOnOpen", "bool", "Miscellaneous", "False", "", "Specifies whether the provider establishes a connection to Exact Online immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.", "false" },
      { "CustomDescriptionLanguage", "string", "Miscellaneous", "None", "None,nl-be,nl,en-gb,en-us,fr-be,fr,de", "Set the Language in which the language sensitive properties such as descriptions for tables like GLAccounts and GLClassifications need to be retrieved.", "false" },
      { "IncludeBeta", "bool", "Miscellaneous", "False", "", "Indicates if tables and views marked as in beta should be included.", "false" },
      { "MaxRows", "int", "Miscellaneous", "-1", "", "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.", "false" },
      { "Other", "string", "Miscellaneous", "", "", "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.", "false" },
      { "PoolIdleTimeout", "int", "Miscellaneous", "60", "", "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.", "false" },
      { "PoolMaxSize", "int", "Miscellaneous", "100", "", "Specifies the maximum number of connections allowed in the connection pool.", "false" },
      { "PoolMinSize", "int", "Miscellaneous", "1", "", "Specifies the minimum number of connections to be maintained in the connection pool at all times.", "false" },
      { "PoolWaitTime", "int", "Miscellaneous", "60", "", "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.", "false" },
      { "PseudoColumns", "string", "Miscellaneous", "", "", "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.", "false" },
      { "Readonly", "bool", "Miscellaneous", "false", "", "Toggles read-only access to Exact Online from the provider.", "false" },
      { "RTK", "string", "Miscellaneous", "", "", "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.", "false" },
      { "Timeout", "int", "Miscellaneous", "60", "", "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.", "false" },
      { "UseBulkAPI", "bool", "Miscellaneous", "True", "", "By setting this property to true, a greater number of results will be returned per page for tables that have bulk support.", "false" },
      { "UseConnectionPooling", "bool", "Miscellaneous", "False", "", "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.", "false" },
      { "UserDefinedViews", "string", "Miscellaneous", "", "", "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.", "false" },
      { "UseSyncAPI", "bool", "Miscellaneous", "False", "", "By setting this property to true, the results will be returned for tables that have sync support.", "false" },
  };

  private ProductRegistry() {}

  /** A fresh cursor over the definitions of a product or scheme (any case), or null when unknown. */
  public static PropertyDefinitions getDefinitions(String productOrScheme) {
    if (productOrScheme != null && productOrScheme.equalsIgnoreCase("jdbc")) {
      boolean[] common = new boolean[JDBC_PROPERTIES.length];
      for (int i = 0; i < common.length; i++) common[i] = true;
      return new PropertyDefinitions(JDBC_PROPERTIES, common);
    }
    return null;
  }
}
