package LanbeTra;

/**
 * A connection's cache of metadata entries by key (for example the column metadata read from a
 * service's $metadata, cached per URL).
 */
public interface MetadataStore {
  void put(String key, CachedEntry value);

  /** The entry under key, or null. */
  CachedEntry get(String key);

  /** Closes every entry and empties the store. */
  void closeAll();
}
