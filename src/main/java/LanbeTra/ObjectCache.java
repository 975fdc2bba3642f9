/*
 * Keeps named cached entries in a Hashtable guarded by one private lock, so put, get and closeAll
 * never interleave with each other.
 */
package LanbeTra;

import java.util.Enumeration;
import java.util.Hashtable;

public class ObjectCache implements MetadataStore {
  private Hashtable<String, CachedEntry> entries;
  
  private DriverLogger logger;
  
  public ObjectCache(DriverLogger logger) {
    this.entries = new Hashtable<>();
    this.logger = logger;
  }
  
  private final Object lock = new Object();
  
  @Override
  public void put(String key, CachedEntry value) {
    synchronized (this.lock) {
      this.entries.put(key, value);
    } 
  }
  
  @Override
  public CachedEntry get(String key) {
    CachedEntry result;
    synchronized (this.lock) {
      // A key that is absent returns null.
      result = this.entries.containsKey(key) ? this.entries.get(key) : null;
    } 
    return result;
  }
  
  @Override
  public void closeAll() {
    // Every entry is closed while the lock is held, and the table is emptied afterwards. Hashtable
    // rejects null values, so each entry fetched here is non-null.
    synchronized (this.lock) {
      for (Enumeration<String> keys = this.entries.keys(); keys.hasMoreElements(); ) {
        String key = keys.nextElement();
        CachedEntry object = this.entries.get(key);
        try {
          object.close();
        } catch (Exception e) {
          if (this.logger != null)
            this.logger.log(4, LogCategory.CACHE, ExceptionUtil.getMessage(e)); 
        } 
      } 
      this.entries.clear();
    } 
  }
}
