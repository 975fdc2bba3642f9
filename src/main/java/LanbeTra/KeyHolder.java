/*
 * Holds an asymmetric key pair and its size for subclasses, which fill the protected fields and
 * report a key type. getKeyFactory supplies the factory they use.
 */
package LanbeTra;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

abstract class KeyHolder {
  protected PrivateKey privateKey = null;

  protected PublicKey publicKey = null;

  protected int keySize = 0;

  public PrivateKey getPrivateKey() {
    return this.privateKey;
  }

  public PublicKey getPublicKey() {
    return this.publicKey;
  }

  public int getKeySize() {
    return this.keySize;
  }

  public abstract int getKeyType();

  protected static KeyFactory getKeyFactory(String alg, String provider) throws Exception {
    // FIPS mode overrides any requested provider. Otherwise, a null or empty provider falls back
    // to the default provider lookup.
    if (SecurityConfig.fipsMode)
      provider = "BCFIPS"; 
    if (provider == null || provider.length() <= 0)
      return KeyFactory.getInstance(alg); 
    return KeyFactory.getInstance(alg, provider);
  }
}
