/*
 * Resolves a value by passing both arguments to the shared HMAC helper with the HmacMD5 algorithm.
 */
package LanbeTra;

public class HmacMd5Function extends HmacFunctionBase implements ValueResolver {
  @Override
  public String resolve(String alghoritm, String[] value) throws ApiException {
    return computeHmac(alghoritm, value, HmacFunctionBase.Algorithm.HmacMD5);
  }
}
