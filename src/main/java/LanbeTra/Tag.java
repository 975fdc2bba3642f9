package LanbeTra;

/**
 * One tag of a script (include, map, set, call, ...), built from its element and run against a context.
 * Operation is the same thing under the other name set.
 */
public interface Tag {
    /**
     * ApiException is the only checked exception a tag may throw.
     */
    void execute(ScriptContext ctx) throws ApiException;
}
