package LanbeTra;

import java.util.Hashtable;

/**
 * The one registry of functions, used by SQL calls and by script expressions. Names are compared without case.
 * FLOOR and HMACMD5 are there from the start; programs add more with register.
 */
public final class FunctionRegistry {
    /**
     * Hashtable synchronizes each call, so register and get can run from several threads.
     */
    private static final Hashtable<String, ValueResolver> functions = new Hashtable<String, ValueResolver>();

    static {
        // Built-ins are stored under upper-case names, matching how register and get normalise
        // names.
        functions.put("FLOOR", new FloorFunction());
        functions.put("HMACMD5", new HmacMd5Function());
    }

    private FunctionRegistry() {
    }

    public static void register(UserFunction function) throws ApiException {
        if (function == null) {
            throw new ApiException("function", "The function to register is null.");
        }
        register(function.getName(), function);
    }

    public static void register(String name, ValueResolver function) throws ApiException {
        if (name == null || name.trim().length() == 0) {
            throw new ApiException("function", "A function needs a name to be registered.");
        }
        if (function == null) {
            throw new ApiException("function", "The function " + name + " is null.");
        }
        // Names are trimmed and upper-cased, so "floor " and FLOOR are one entry. Registering an
        // existing name replaces that function, built-ins included.
        functions.put(name.trim().toUpperCase(), function);
    }

    /** The function with this name, or null. */
    public static ValueResolver get(String name) {
        // A null name gives null, not an exception.
        return name == null ? null : functions.get(name.trim().toUpperCase());
    }
}
