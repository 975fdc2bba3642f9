/*
 * Declares a resolver that turns arrays of segments and arguments into a string value.
 */
package LanbeTra;

public interface ValueResolver
{
  public String resolve(String[] segments, String[] arguments) throws ApiException;
}
