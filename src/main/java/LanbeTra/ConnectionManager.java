package LanbeTra;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Makes the ConnectionConfig of each connection and keeps the pools of idle driver connections.
 * A config made with UseConnectionPooling=true is registered under its options string, so that a
 * later connection with the same options starts from the same settings; the pools are keyed by
 * ExactConnectionSettings.getPoolKey() and emptied by clearPool/clearAllPools.
 */
public class ConnectionManager {
  private static final ConnectionManager instance = new ConnectionManager();

  /**
   * Holds only configs made with pooling on, keyed by the normalized options; a new registration
   * for the same options replaces the old one.
   */
  private final Hashtable<String, ConnectionConfig> configs = new Hashtable<String, ConnectionConfig>();
  private final Hashtable<String, Vector<DriverConnection>> pools = new Hashtable<String, Vector<DriverConnection>>();

  protected ConnectionManager() {}

  public static ConnectionManager getInstance() {
    return instance;
  }

  private static String key(String options) {
    return ConnectionHelper.normalizeOptions(options);
  }

  /** The config registered for these options, or null. */
  public ConnectionConfig findConfig(String options) {
    return configs.get(key(options));
  }

  /**
   * A new config from props (lower-case names) over the registered config of the same options,
   * if any; registered itself when it uses connection pooling.
   */
  public synchronized ConnectionConfig createConfig(String name, String options, Hashtable<String, Object> props, Hashtable<String, Object> casedProps) throws SQLException {
    Hashtable<String, Object> all = new Hashtable<String, Object>();
    Hashtable<String, Object> cased = new Hashtable<String, Object>();
    ConnectionConfig registered = findConfig(options);
    if (registered != null) {
      for (Object n : registered.getPropertyNames()) {
        String s = (String)n;
        // Names starting with "_" are never carried over into the new config.
        if (s.startsWith("_")) continue;
        Object v = registered.getObject(s);
        // Null values are skipped because a Hashtable rejects them. Names are lower-cased to match
        // the lower-case names in props, so that a given prop replaces the registered value.
        if (v != null) all.put(s.toLowerCase(), v);
      }
      cased.putAll(registered.getCasedProperties());
    }
    // Put after the registered values, so the props given here win.
    if (props != null) all.putAll(props);
    if (casedProps != null) cased.putAll(casedProps);
    // Stored normalized, so " a=1; " and "a=1" give the same pool key and find the same registered
    // config.
    ConnectionConfig config = new ConnectionConfig(name, key(options), all, cased);
    // A later config for the same options inherits UseConnectionPooling from the registered one,
    // so it registers again and replaces it.
    if (ConfigUtil.toBoolean(config.getProperty("useconnectionpooling"), false)) {
      configs.put(key(options), config);
    }
    return config;
  }

  /** An idle pooled connection for poolKey, or null when there is none. */
  public DriverConnection takePooled(String poolKey) {
    synchronized (pools) {
      Vector<DriverConnection> pool = pools.get(poolKey);
      // Takes from the end, so the most recently released connection is reused first. Closed
      // connections found on the way are dropped from the pool.
      while (pool != null && !pool.isEmpty()) {
        DriverConnection conn = pool.remove(pool.size() - 1);
        if (!conn.isClosed()) return conn;
      }
      return null;
    }
  }

  /**
   * Keeps conn idle in the pool of its settings' pool key; closes it instead when the pool holds
   * PoolMaxSize connections already (default 100). Returns true when it was pooled.
   */
  public boolean releaseToPool(DriverConnection conn) throws SQLException {
    // A null or closed connection is neither pooled nor closed again.
    if (conn == null || conn.isClosed()) return false;
    String poolKey = conn.getSettings().getPoolKey();
    // Both values are read before the lock is taken.
    int max = ConfigUtil.toInt(conn.getSettings().getProperty("poolmaxsize"), 100);
    synchronized (pools) {
      Vector<DriverConnection> pool = pools.get(poolKey);
      if (pool == null) {
        pool = new Vector<DriverConnection>();
        pools.put(poolKey, pool);
      }
      // A PoolMaxSize of 0 or below puts no limit on the pool.
      if (max <= 0 || pool.size() < max) {
        pool.add(conn);
        return true;
      }
    }
    // Closed outside the lock, so a slow close does not hold up other threads that take or release
    // connections.
    conn.close();
    return false;
  }

  /** Closes and removes the idle connections of poolKey. */
  public void clearPool(String poolKey) throws SQLException {
    Vector<DriverConnection> pool;
    synchronized (pools) {
      // A null poolKey is checked here because Hashtable.remove(null) throws. The pool is removed
      // under the lock and closed after it is released.
      pool = poolKey == null ? null : pools.remove(poolKey);
    }
    closeAll(pool);
  }

  /** Closes and removes the idle connections of every pool. */
  public void clearAllPools() throws SQLException {
    Vector<DriverConnection> all = new Vector<DriverConnection>();
    synchronized (pools) {
      for (Enumeration<Vector<DriverConnection>> e = pools.elements(); e.hasMoreElements(); ) {
        // The pools are gathered under the lock and closed after it is released.
        all.addAll(e.nextElement());
      }
      pools.clear();
    }
    closeAll(all);
  }

  private static void closeAll(Vector<DriverConnection> conns) throws SQLException {
    if (conns == null) return;
    // Every connection gets its close call; the first failure is thrown only after all have been
    // tried.
    SQLException first = null;
    for (DriverConnection c : conns) {
      try {
        c.close();
      } catch (SQLException e) {
        if (first == null) first = e;
      }
    }
    if (first != null) throw first;
  }
}
