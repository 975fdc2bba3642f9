package LanbeTra;

/**
 * Base of the built-in functions: they take one value and arguments. The resolve(String[], String[]) of
 * ValueResolver is bridged to resolve(first value, arguments).
 */
public abstract class FunctionBase implements ValueResolver {

    public abstract String resolve(String value, String[] args) throws ApiException;

    @Override
    public String resolve(String[] values, String[] args) throws ApiException {
        // Only the first value is used, and no values gives null. Null args become an empty array,
        // so subclasses never see null args.
        return resolve(values != null && values.length > 0 ? values[0] : null, args == null ? new String[0] : args);
    }
}
