package LanbeTra;

/**
 * A function a program adds through ExactOnlineConnection.registerFunction: a value resolver with a name, usable
 * in SQL and in script expressions.
 */
public interface UserFunction extends ValueResolver {
    /**
     * The name the function is called by in SQL and in script expressions.
     */
    String getName();
}
