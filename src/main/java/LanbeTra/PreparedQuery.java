package LanbeTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A request ready to run: what the query builder decided to push to the API (the query parameters $filter, $select,
 * $top, and the restrictions it found) and the conditions of WHERE (ANDed) that the engine evaluates on the rows.
 */
public class PreparedQuery {
    private final QueryRequest request;
    /**
     * Hashtable takes no null values, so setApiParameter turns a null value into removal; a plan
     * drops $select this way.
     */
    private final Hashtable<String, String> apiParameters = new Hashtable<String, String>();
    private final Vector<Restriction> restrictions = new Vector<Restriction>();
    private final Vector<QueryNode> localFilters = new Vector<QueryNode>();

    public PreparedQuery(QueryRequest request) {
        this.request = request;
    }

    public QueryRequest getRequest() {
        return request;
    }

    /**
     * The query parameters for the API ($filter, $select, $top), name to value.
     */
    public Hashtable<String, String> getApiParameters() {
        // The live table, so a caller that adds to it changes the plan.
        return apiParameters;
    }

    public void setApiParameter(String name, String value) {
        if (value == null) {
            apiParameters.remove(name);
        } else {
            apiParameters.put(name, value);
        }
    }

    public Vector<Restriction> getRestrictions() {
        return restrictions;
    }

    /**
     * The conditions the engine evaluates on the rows; a row is kept when all are TRUE.
     */
    public Vector<QueryNode> getLocalFilters() {
        // The live vector; QueryProcessor.fetch removes conditions from it that the script or the
        // schema already applied.
        return localFilters;
    }
}
