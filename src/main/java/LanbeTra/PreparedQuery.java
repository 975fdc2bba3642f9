package LanbeTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A request ready to run: what the query builder decided to push to the API (the query parameters $filter, $select,
 * $top, and the restrictions it found) and what the engine evaluates itself on the rows.
 */
public class PreparedQuery {
    private final QueryRequest request;
    private final Hashtable<String, String> apiParameters = new Hashtable<String, String>();
    private final Vector<Restriction> restrictions = new Vector<Restriction>();
    private QueryNode localFilter;
    private boolean filterPushed;
    private boolean limitPushed;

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

    public void addRestriction(Restriction restriction) {
        restrictions.add(restriction);
    }

    /**
     * The part of WHERE the engine evaluates on the rows, or null.
     */
    public QueryNode getLocalFilter() {
        return localFilter;
    }

    public void setLocalFilter(QueryNode localFilter) {
        this.localFilter = localFilter;
    }

    public boolean isFilterPushed() {
        return filterPushed;
    }

    public void setFilterPushed(boolean filterPushed) {
        this.filterPushed = filterPushed;
    }

    public boolean isLimitPushed() {
        return limitPushed;
    }

    public void setLimitPushed(boolean limitPushed) {
        this.limitPushed = limitPushed;
    }
}
