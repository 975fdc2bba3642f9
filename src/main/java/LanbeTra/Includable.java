/*
 * Declares something that runs in a script context and exposes its compiled script.
 */
package LanbeTra;

public interface Includable
{
  public CompiledScript getResult();

  public void execute(ScriptContext ctx) throws ApiException;
}
