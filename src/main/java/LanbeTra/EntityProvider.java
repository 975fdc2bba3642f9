package LanbeTra;

/**
 * An op of the script engine (exactonlineado*). The engine calls execute; by default execute
 * runs run, and run runs connect, so an op overrides whichever of the three it implements.
 */
public interface EntityProvider {
    default String getName() {
        return null;
    }

    default String getCatalogName() {
        // The empty string, not null, is the default catalog.
        return "";
    }

    default void execute(RequestContext context) throws ApiException {
        run(context);
    }

    default void run(RequestContext context) throws ApiException {
        connect(context);
    }

    default void connect(RequestContext context) throws ApiException {
        // Reached only when an op overrides none of execute, run or connect.
        throw new ApiException("The operation " + getClass().getName() + " has no implementation.");
    }
}
