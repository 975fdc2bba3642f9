/*
 * Declares a named task that runs against a task context and may throw.
 */
package LanbeTra;

public interface ScriptTask
{
  public String getName();

  public void execute(TaskContext context) throws Exception;
}
