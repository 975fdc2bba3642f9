package LanbeTra;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Decides, for one query on one table, what is sent to the API and what the engine evaluates itself on the rows.
 * The engine creates a builder for each query and calls build; subclasses (SyncCouchbaseQueryBuilder for Exact
 * Online's tables) narrow the supports* decisions. An error found while deciding is kept in pendingError and thrown
 * by build.
 */
public abstract class BaseQueryBuilder {

    /**
     * Checks that a column may be used in a request (e.g. that it exists on the table).
     */
    public interface ColumnChecker {
        void check(String columnName) throws ProcessingException;
    }

    /**
     * Starts as empty settings; build replaces them only when the driver has its own.
     */
    protected ConnectionProperties settings = new ConnectionProperties();
    protected TableReference table;
    protected ExactOnlineRequestBuilder requestBuilder;
    protected ColumnChecker columnChecker;
    protected boolean columnCheckDisabled;
    /**
     * Kept so that prepare can finish and still return its restrictions. build then turns it into
     * an SQLException.
     */
    protected ProcessingException pendingError;
    protected QueryDriver driver;

    /**
     * Filled by addRestriction during prepare and emptied at each build, so a reused builder
     * starts with none.
     */
    private final Vector<Restriction> restrictions = new Vector<Restriction>();

    protected BaseQueryBuilder() {
    }

    public void setColumnChecker(ColumnChecker columnChecker) {
        this.columnChecker = columnChecker;
    }

    /**
     * Decides the request for the driver's query; throws the first error found while deciding.
     */
    public PreparedQuery build(QueryDriver driver) throws SQLException {
        this.driver = driver;
        if (driver.getSettings() != null) {
            this.settings = driver.getSettings();
        }
        this.table = driver.getTable();
        // Reset on every call, so a builder reused for a second query carries no error from the
        // first.
        this.pendingError = null;
        this.restrictions.clear();
        PreparedQuery prepared = prepare(driver);
        if (pendingError != null) {
            // Thrown only after prepare has run to the end. The prepared query built so far is not
            // returned.
            throw new SQLException(pendingError.getMessage(), pendingError);
        }
        return prepared;
    }

    /**
     * Initializes the builder, then decides WHERE and LIMIT: each ANDed condition of WHERE goes to the API (in $filter)
     * when supportsWhere says so, else the engine evaluates it; LIMIT goes as $top when supportsLimit says so and
     * nothing is left for the engine to filter or sort.
     */
    protected PreparedQuery prepare(QueryDriver driver) {
        PreparedQuery prepared = new PreparedQuery(driver.getRequest());
        try {
            initialize();
            SelectQuery query = driver.getRequest().getStatement().getQuery();
            StringBuilder filter = new StringBuilder();
            // Each top-level AND term is decided on its own, so one term the API cannot do does
            // not stop the others. For example, "a = 1 AND b LIKE 'x%'" sends a = 1 to the API and
            // evaluates the LIKE locally.
            for (QueryNode c : conjuncts(query.getWhere())) {
                if (supportsWhere(c, driver.getParameters())) {
                    // Pushed terms are joined with " and " in the order they appear in WHERE.
                    filter.append(filter.length() > 0 ? " and " : "").append(requestBuilder.buildFilter(c, driver));
                } else {
                    prepared.getLocalFilters().add(c);
                }
            }
            // With no pushed term, $filter is set to null rather than an empty string.
            prepared.setApiParameter("$filter", filter.length() > 0 ? filter.toString() : null);
            // -1 is the default passed to getValue, and any limit not above 0 sends no $top.
            int limit = query.getLimit().getValue(-1);
            // $top is sent only when the API returns exactly the rows the query keeps. A local
            // filter would drop rows after the top N were cut, and a local ORDER BY needs all rows
            // first. For example, LIMIT 10 with a local LIKE could leave fewer than 10 rows.
            if (limit > 0 && prepared.getLocalFilters().isEmpty() && query.getOrderByCount() == 0 && supportsLimit(query)) {
                prepared.setApiParameter("$top", requestBuilder.buildTop(limit));
            }
        } catch (ProcessingException e) {
            pendingError = e;
        } catch (SQLException e) {
            // An SQLException is wrapped, so both kinds reach build as a single pendingError.
            pendingError = new ProcessingException(e.getMessage(), e);
        }
        // Restrictions are attached even when an error was recorded.
        prepared.getRestrictions().addAll(restrictions);
        return prepared;
    }

    /**
     * The conditions ANDed at the top of a WHERE condition (none for null).
     */
    public static Vector<QueryNode> conjuncts(QueryNode where) {
        Vector<QueryNode> result = new Vector<QueryNode>();
        // Only AND is split, and an OR at the top stays one term. For example, "(a AND b) AND c"
        // gives a, b and c, while "a OR b" gives a single term.
        if (where instanceof LogicalCondition && ((LogicalCondition) where).isAnd()) {
            result.addAll(conjuncts(((LogicalCondition) where).getLeft()));
            result.addAll(conjuncts(((LogicalCondition) where).getRight()));
        } else if (where != null) {
            result.add(where);
        }
        return result;
    }

    /**
     * Whether the API can do the whole WHERE condition: AND, OR and NOT of comparisons between a column the API
     * knows and a value; a comparison on a function only when supportsFunctionFilter allows it.
     */
    protected boolean supportsWhere(QueryNode where, QueryParameters ps) {
        return isPushable(where, ps);
    }

    private boolean isPushable(QueryNode node, QueryParameters ps) {
        if (node == null) {
            // An absent operand adds no condition, so it does not stop pushing.
            return true;
        }
        if (node instanceof LogicalCondition) {
            LogicalCondition l = (LogicalCondition) node;
            // Both AND and OR are pushed only when both sides can be, since the API must receive
            // the whole condition.
            return isPushable(l.getLeft(), ps) && isPushable(l.getRight(), ps);
        }
        if (node instanceof NotCondition) {
            return isPushable(((NotCondition) node).getOperand(), ps);
        }
        if (node instanceof FunctionCondition) {
            return supportsFunctionFilter((FunctionCondition) node, ps);
        }
        if (node instanceof ComparisonCondition) {
            ComparisonCondition c = (ComparisonCondition) node;
            // LIKE always stays local, and the column must be on the left, so "1 = a" is not
            // pushed.
            if (c.getOperator() == ComparisonOperator.LIKE || !(c.getLeft() instanceof ColumnReference)) {
                return false;
            }
            if (!supportsColumn(c.getLeft(), ps)) {
                return false;
            }
            SqlExpression right = c.getRight();
            // A NULL value stays local, where a comparison with NULL is UNKNOWN.
            return right == null || (right.isValue() && !((SqlValue) right).isNull())
                || (right instanceof ExpressionList && ((ExpressionList) right).isAllValues());
        }
        // Any other kind of condition stays local.
        return false;
    }

    /**
     * Whether the API can do a comparison on a function; by default it cannot.
     */
    protected boolean supportsFunctionFilter(FunctionCondition f, QueryParameters ps) {
        return false;
    }

    /**
     * Whether the API can apply the query's LIMIT; by default it can.
     */
    protected boolean supportsLimit(QueryNode query) {
        return true;
    }

    /**
     * Whether the API can filter on the column: a plain column that the table does not mark unfilterable or as a
     * column of the driver's own (the Division).
     */
    protected boolean supportsColumn(SqlExpression c, QueryParameters ps) {
        // A column the driver does not know, or any column when no driver is set, is still pushed.
        // Only a known unfilterable or pseudo column is refused.
        ColumnInfo info = driver == null ? null : driver.getColumn(c.getName());
        return c instanceof ColumnReference && (info == null || (info.isFilterable() && !info.isPseudoColumn()));
    }

    /**
     * Prepares the builder before deciding; creates the request builder when a subclass has not.
     */
    protected void initialize() throws ProcessingException {
        // A subclass may set requestBuilder before this runs in order to use its own.
        if (requestBuilder == null) {
            requestBuilder = new ExactOnlineRequestBuilder();
        }
    }

    /**
     * Records a restriction found on a condition of the WHERE clause.
     */
    protected void addRestriction(QueryNode node, Restriction restriction) {
        // Ties the restriction to its condition before keeping it; prepare later copies these into
        // the prepared query.
        restriction.setNode(node);
        restrictions.add(restriction);
    }
}
