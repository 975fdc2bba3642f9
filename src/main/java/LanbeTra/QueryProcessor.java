/*
 * Turns a prepared request into a ResultReader. process branches on the statement kind: EXEC goes
 * to exec, and INSERT sends one input item to the table script's POST part. SELECT, UPDATE and
 * DELETE first go through plan, which splits the WHERE clause into API parameters and restrictions
 * on one side and local filters on the other. SELECT then runs fetch (the script's GET), filter
 * and select, while UPDATE and DELETE go to modify. The columns vector and the plan's local
 * filters are shared along this path: fetch can append columns and remove filters, so filter and
 * select must run after fetch.
 */
package LanbeTra;

import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Vector;

/**
 * Runs prepared requests in a context: plans what goes to the API (SyncCouchbaseQueryBuilder, for the Exact Online
 * tables), has the handler run the table's script, then evaluates what was not pushed on the rows, sorts, limits and
 * projects. UPDATE and DELETE act by key: a WHERE naming every key column by = goes straight to the op, any other
 * selects the rows first and acts on each.
 */
public class QueryProcessor {
    private final QueryContext context;
    private final DefaultHandler handler;

    public QueryProcessor(QueryContext context, DefaultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public ResultReader process(PreparedQuery query, ConnectionProperties properties, int mode) throws SQLException {
        QueryRequest request = query.getRequest();
        SqlStatement st = request.getStatement();
        // The request's parameters go to the statement and also to the session, which every
        // evaluate call below receives.
        st.setParameters(request.getParameters());
        SqlSession session = new SqlSession(context, properties);
        session.setParameters(request.getParameters());
        ExactConnectionSettings connection = (ExactConnectionSettings) context.getObject("connection");
        if (st.getKind() == SqlStatement.Kind.EXEC) return exec(connection, st, session);
        TableReference table = st.getQuery().getFrom().getTable();
        if (table.getFunction() != null) throw new SQLException("A table function can't be queried here: " + table.getName());
        String script = handler.findScript(table.getName());
        Vector<ColumnInfo> columns = handler.getColumns(connection, table, script);
        // Checks each target column of an INSERT or UPDATE. With an empty column list any name
        // passes.
        for (String c : st.getTargetColumns()) name(columns, c);
        // INSERT maps to POST and UPDATE to MERGE; every other kind maps to DELETE, and for SELECT
        // the method is not used.
        String method = st.getKind() == SqlStatement.Kind.INSERT ? "POST" : st.getKind() == SqlStatement.Kind.UPDATE ? "MERGE" : "DELETE";
        // Only a table with a script is checked, and its script must contain a part for the
        // method.
        if (script != null && st.getKind() != SqlStatement.Kind.SELECT && !CompiledScript.hasPart(script, method)) {
            throw new SQLException("The table " + table.getName() + " does not allow " + st.getKind().name().toLowerCase() + "s.");
        }
        if (st.getKind() == SqlStatement.Kind.INSERT) {
            DataItem input = new DataItem();
            // The INSERT values are evaluated with no row. A NULL value is left out of the input,
            // and each name takes the column's own casing.
            for (int i = 0; i < st.getValues().size(); i++) {
                Object v = st.getValues().get(i).evaluate(null, session).getValue();
                if (v != null) input.setAttribute(name(columns, st.getTargetColumns().get(i)), SqlValue.toText(v));
            }
            Vector<DataItem> added = handler.runTable(connection, table, table.getSchema(), script, method, input);
            // The update count is the number of items the script pushed back.
            return itemsReader(added, null, added.size());
        }
        PreparedQuery plan = plan(request, properties, columns);
        if (st.getKind() != SqlStatement.Kind.SELECT) return modify(connection, st, table, script, plan, columns, session);
        // && binds tighter than ||, so extras is true for a system table that has a script, or
        // whenever the column list is empty. In that case fetch adds a column for each attribute
        // the rows carry.
        boolean extras = script != null && TableNames.isSystemTable(table.getName()) || columns.isEmpty();
        // MODE_METADATA never runs the script, so the reader gets the column descriptors and no
        // rows.
        Vector<SqlRow> rows = mode == QueryExecutor.MODE_METADATA ? new Vector<SqlRow>()
            : filter(fetch(connection, table, script, plan, columns, extras), plan, session);
        return select(st.getQuery(), rows, columns, session, request.getMaxRows());
    }

    /**
     * Decides what of the request goes to the API: for an Exact Online table the query builder's $filter and $top,
     * and a $select of the columns the statement uses (none for SELECT *); for a sys_* table nothing.
     */
    public static PreparedQuery plan(final QueryRequest request, final ConnectionProperties settings, final Vector<ColumnInfo> columns) throws SQLException {
        final SqlStatement st = request.getStatement();
        final SelectQuery q = st.getQuery();
        final TableReference table = q.getFrom().getTable();
        // A system table pushes nothing: every conjunct of WHERE becomes a local filter, and the
        // plan carries no API parameters.
        if (TableNames.isSystemTable(table.getName())) {
            PreparedQuery plan = new PreparedQuery(request);
            plan.getLocalFilters().addAll(BaseQueryBuilder.conjuncts(q.getWhere()));
            return plan;
        }
        SyncCouchbaseQueryBuilder builder = new SyncCouchbaseQueryBuilder();
        builder.setColumnChecker(new BaseQueryBuilder.ColumnChecker() {
            public void check(String name) throws ProcessingException {
                // A column is unknown only when the table's columns are known; with an empty list
                // the builder accepts every name.
                if (!columns.isEmpty() && find(columns, name) == null) throw new ProcessingException("Unknown column: " + name);
            }
        });
        PreparedQuery plan = builder.build(new QueryDriver() {
            public QueryRequest getRequest() {
                return request;
            }

            public TableReference getTable() {
                return table;
            }

            public QueryParameters getParameters() {
                return request.getParameters();
            }

            public ConnectionProperties getSettings() {
                return settings;
            }

            public ColumnInfo getColumn(String name) {
                return find(columns, name);
            }
        });
        final Vector<String> used = new Vector<String>();
        // For any kind other than SELECT the key columns go into $select first, so modify can read
        // the keys of the fetched rows. A SELECT starts with an empty list.
        for (ColumnInfo c : st.getKind() == SqlStatement.Kind.SELECT ? new Vector<ColumnInfo>() : columns) {
            if (c.isKey()) used.add(c.getColumnName());
        }
        // For SELECT * or an unknown column list, no $select is set and the builder's parameters
        // stand alone.
        if (q.isAllColumns() || columns.isEmpty()) return plan;
        // Collects every place a column can be read after the fetch: the select list, the
        // remaining local filters, the SET values and the ORDER BY keys. Conditions the builder
        // pushed are absent, because the API applies them.
        Vector<Object> nodes = new Vector<Object>(q.getColumns());
        nodes.addAll(plan.getLocalFilters());
        nodes.addAll(st.getValues());
        for (int i = 0; i < q.getOrderByCount(); i++) nodes.add(q.getOrderBy(i));
        try {
            for (Object n : nodes) {
                if (!(n instanceof AstNode)) continue;
                ((AstNode) n).accept(new NodeVisitor() {
                    public void visit(AstNode node) {
                        ColumnInfo c = node instanceof ColumnReference ? find(columns, ((ColumnReference) node).getColumnName()) : null;
                        // Pseudo columns and repeats are skipped. For SELECT Name FROM T ORDER BY
                        // Id, used ends as [Name, Id], giving $select=Name,Id.
                        if (c != null && !c.isPseudoColumn() && !used.contains(c.getColumnName())) used.add(c.getColumnName());
                    }
                });
            }
        } catch (Exception e) {
            // An exception thrown by the visitor comes back as an SQLException that keeps its
            // message and cause.
            throw new SQLException(e.getMessage(), e);
        }
        // An empty list passes null, which removes $select from the plan.
        plan.setApiParameter("$select", used.isEmpty() ? null : String.join(",", used));
        return plan;
    }

    static ColumnInfo find(Vector<ColumnInfo> columns, String name) {
        for (ColumnInfo c : columns) {
            // The first column whose name matches, ignoring case, wins; a null column name never
            // matches.
            if (c.getColumnName() != null && c.getColumnName().equalsIgnoreCase(name)) return c;
        }
        return null;
    }

    private static String name(Vector<ColumnInfo> columns, String name) throws SQLException {
        ColumnInfo c = find(columns, name);
        if (c == null && !columns.isEmpty()) throw new SQLException("Unknown column: " + name);
        // Returns the column's own casing, so "name" becomes "Name"; with an empty column list the
        // name is passed through unchanged.
        return c == null ? name : c.getColumnName();
    }

    private static String valueOf(QueryNode n) {
        // The caller has already checked getRight().isValue(); the cast to SqlValue relies on that
        // check.
        return SqlValue.toText(((SqlValue) ((ComparisonCondition) n).getRight()).getValue());
    }

    /**
     * Runs the table's script under GET with the plan's API parameters. Division = n, which the builder marks as the
     * ultimate restriction, sends the request to that division; col = value on a script's table is an input of the
     * script. Each pushed row becomes a row of the table's columns, typed by them (extras: any other attribute too).
     */
    private Vector<SqlRow> fetch(ExactConnectionSettings connection, TableReference table, String script, PreparedQuery plan,
                                 Vector<ColumnInfo> columns, boolean extras) throws SQLException {
        DataItem input = new DataItem();
        // Each API parameter ($filter, $select, $top, as set) becomes an input attribute of the
        // same name.
        for (Map.Entry<String, String> e : plan.getApiParameters().entrySet()) input.setAttribute(e.getKey(), e.getValue());
        String schema = table.getSchema();
        for (Restriction r : plan.getRestrictions()) {
            QueryNode n = r.getNode();
            // Only for a table in the default schema: a restriction Division = value sends the
            // request to that division and leaves the local filters. With WHERE Division = 123 the
            // script runs with schema "123"; when several match, the last one wins.
            if (TableNames.isDefaultSchema(schema) && n instanceof EqualityCondition && ((EqualityCondition) n).getRight().isValue()
                && ((EqualityCondition) n).getLeft().getName().equalsIgnoreCase("Division")) {
                schema = valueOf(n);
                plan.getLocalFilters().remove(n);
            }
        }
        Vector<QueryNode> inputs = new Vector<QueryNode>();
        // Only a table with a script has inputs. Every local condition of the form column = value
        // is also sent as an input attribute named after the column.
        for (QueryNode n : script == null ? inputs : plan.getLocalFilters()) {
            if (n instanceof EqualityCondition && ((EqualityCondition) n).getLeft() instanceof ColumnReference
                && ((EqualityCondition) n).getRight().isValue()) {
                input.setAttribute(((EqualityCondition) n).getLeft().getName(), valueOf(n));
                inputs.add(n);
            }
        }
        Vector<DataItem> items = handler.runTable(connection, table, schema, script, "GET", input);
        // Columns are added in the order their attributes are first seen across the items, each
        // with the type DefaultHandler.column gives for a null type.
        for (DataItem item : extras ? items : new Vector<DataItem>()) {
            for (String n : item.getAttributeNames()) {
                if (find(columns, n) == null) columns.add(DefaultHandler.column(table.getName(), n, null, null));
            }
        }
        // Runs after the extras pass, so a column found on the rows keeps its condition as a local
        // filter.
        for (QueryNode n : inputs) {
            // An input the rows don't carry as a column was the script's to apply.
            if (find(columns, ((EqualityCondition) n).getLeft().getName()) == null) plan.getLocalFilters().remove(n);
        }
        Vector<SqlRow> rows = new Vector<SqlRow>();
        for (DataItem item : items) {
            SqlRow row = new SqlRow();
            for (ColumnInfo c : columns) {
                // Each row gets one value per column, in the order of columns, parsed from the
                // attribute text by the column's type.
                Object v = ColumnDescriptor.parseValue(item.getAttribute(c.getColumnName()), c.getDataType());
                row.add(c.getColumnName(), new TypedValue(v, c.getDataType(), null));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * The rows on which every local condition is TRUE (FALSE and UNKNOWN drop the row).
     */
    public static Vector<SqlRow> filter(Vector<SqlRow> rows, PreparedQuery plan, SqlSession session) throws SQLException {
        Vector<SqlRow> kept = new Vector<SqlRow>();
        next:
        for (SqlRow row : rows) {
            for (QueryNode c : plan.getLocalFilters()) {
                // At the first condition that isn't TRUE, the labelled continue moves to the next
                // row. UNKNOWN drops the row too: Name = 'x' on a row whose Name is NULL. With no
                // local filters, every row is kept.
                if (c.evaluate(row, session) != TriBool.TRUE) continue next;
            }
            kept.add(row);
        }
        return kept;
    }

    /**
     * Projects the rows on the select list (all columns for *), sorts them by ORDER BY (a column, an alias of the
     * select list or its position; NULL first) and keeps the first LIMIT (or maxRows) of them.
     */
    public static ResultReader select(SelectQuery q, Vector<SqlRow> rows, Vector<ColumnInfo> columns, final SqlSession session, int maxRows) throws SQLException {
        Vector<SqlExpression> items = new Vector<SqlExpression>(q.getColumns());
        // For *, a reference to each table column is added in the order of columns.
        for (ColumnInfo c : q.isAllColumns() ? columns : new Vector<ColumnInfo>()) items.add(new ColumnReference(null, null, c.getColumnName()));
        int n = items.size();
        final boolean[] desc = new boolean[q.getOrderByCount()];
        final Vector<Object[]> out = new Vector<Object[]>();
        final Vector<SqlValue[]> keys = new Vector<SqlValue[]>();
        Vector<Integer> order = new Vector<Integer>();
        for (SqlRow row : rows) {
            Object[] values = new Object[n];
            // Each select item is evaluated once per row, before sorting, so a sort key given by
            // position or alias can reuse the result.
            for (int i = 0; i < n; i++) values[i] = items.get(i).evaluate(row, session).getValue();
            SqlValue[] k = new SqlValue[desc.length];
            for (int i = 0; i < desc.length; i++) {
                SqlExpression e = q.getOrderBy(i);
                desc[i] = q.isDescending(i);
                // An integer literal is a position from 1: ORDER BY 2 gives at = 1. A column
                // reference that the row lacks is looked up among the select items by name (an
                // alias), and the search stops at the first match.
                int at = e instanceof LiteralValue && ((LiteralValue) e).getValue() instanceof Integer ? (Integer) ((LiteralValue) e).getValue() - 1 : -1;
                for (int j = 0; at < 0 && j < n && e instanceof ColumnReference && row.findColumn(e.getName()) < 0; j++) {
                    at = items.get(j).getName().equalsIgnoreCase(e.getName()) ? j : -1;
                }
                // Position 0 or lower leaves at at -1, so the literal itself becomes a constant
                // key that does not change the order.
                if (at >= n) throw new SQLException("ORDER BY position " + (at + 1) + " is past the select list.");
                k[i] = at >= 0 ? new LiteralValue(values[at]) : e.evaluate(row, session);
            }
            // Only the indexes are sorted, which keeps out and keys aligned. Collections.sort is
            // stable, so rows with equal keys keep their fetch order.
            order.add(out.size());
            out.add(values);
            keys.add(k);
        }
        Collections.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                for (int i = 0; i < desc.length; i++) {
                    int c = keys.get(a)[i].compare(keys.get(b)[i], session);
                    if (c != 0) return desc[i] ? -c : c;
                }
                return 0;
            }
        });
        // The smaller positive bound wins. LIMIT 50 with maxRows 10 gives 10, and LIMIT 5 with
        // maxRows 10 gives 5. With no LIMIT and maxRows 0, limit stays -1 and every row is kept.
        int limit = q.getLimit().getValue(-1);
        limit = maxRows > 0 && (limit < 0 || maxRows < limit) ? maxRows : limit;
        Vector<Object[]> result = new Vector<Object[]>();
        for (int i = 0; i < order.size() && (limit < 0 || i < limit); i++) result.add(out.get(order.get(i)));
        ColumnDescriptor[] descriptors = new ColumnDescriptor[n];
        for (int i = 0; i < n; i++) {
            // An alias is unwrapped to its expression. A bare table column gives its own type and
            // size; any other expression takes the type of its first non-null value across all
            // sorted rows, else VARCHAR.
            SqlExpression e = items.get(i) instanceof DerivedColumn ? ((DerivedColumn) items.get(i)).getExpression() : items.get(i);
            ColumnInfo c = e instanceof ColumnReference ? find(columns, e.getName()) : null;
            int type = c != null ? c.getDataType() : Types.VARCHAR;
            for (int r = 0; c == null && r < out.size(); r++) {
                if (out.get(r)[i] != null) {
                    type = SqlValue.typeOf(out.get(r)[i]);
                    break;
                }
            }
            // A bare column reference is named with the column's own casing, and an aliased item
            // by the item's name.
            descriptors[i] = new ColumnDescriptor(c != null && items.get(i) == e ? c.getColumnName() : items.get(i).getName(), type,
                c == null ? -1 : c.getColumnSize(), 0);
            descriptors[i].setTableName(q.getFrom().getTable().getName());
        }
        return new ListResultReader(descriptors, result, -1);
    }

    private ResultReader modify(ExactConnectionSettings connection, SqlStatement st, TableReference table, String script,
                                PreparedQuery plan, Vector<ColumnInfo> columns, SqlSession session) throws SQLException {
        Vector<ColumnInfo> keys = new Vector<ColumnInfo>();
        for (ColumnInfo c : columns) {
            if (c.isKey()) keys.add(c);
        }
        // Without a key column there is no way to address a row.
        if (keys.isEmpty()) throw new SQLException("The table " + table.getName() + " has no key to " + st.getKind() + " by.");
        Vector<QueryNode> where = BaseQueryBuilder.conjuncts(st.getQuery().getWhere());
        DataItem byKey = new DataItem();
        // The direct path needs every conjunct to be key = non-null literal, with no key named
        // twice; any other conjunct sets byKey to null. With key ID, WHERE ID = 'a' needs no
        // fetch, while WHERE ID = 'a' AND Name = 'b' fetches and filters.
        for (QueryNode c : where) {
            ComparisonCondition e = c instanceof EqualityCondition ? (ComparisonCondition) c : null;
            ColumnInfo k = e != null && e.getLeft() instanceof ColumnReference ? find(keys, e.getLeft().getName()) : null;
            if (k == null || !e.getRight().isValue() || ((SqlValue) e.getRight()).isNull() || byKey.hasAttribute(k.getColumnName())) {
                byKey = null;
                break;
            }
            byKey.setAttribute(k.getColumnName(), valueOf(c));
        }
        Vector<SqlRow> rows = new Vector<SqlRow>();
        // Every key column must be covered: for a key (A, B), WHERE A = 1 alone still fetches. The
        // single null row stands for the row addressed by key.
        if (byKey != null && byKey.size() == keys.size()) {
            rows.add(null);
        } else {
            rows = filter(fetch(connection, table, script, plan, columns, false), plan, session);
        }
        boolean update = st.getKind() == SqlStatement.Kind.UPDATE;
        for (SqlRow row : rows) {
            DataItem input = new DataItem();
            for (ColumnInfo k : keys) {
                // Key values come from the WHERE literals on the direct path, and otherwise from
                // each fetched row, as text.
                input.setAttribute(k.getColumnName(), row == null ? byKey.getAttribute(k.getColumnName())
                    : SqlValue.toText(row.getColumnValue(k.getColumnName()).getValue()));
            }
            // Only an UPDATE sends its SET values, each evaluated against the row; on the direct
            // path that row is null.
            for (int i = 0; update && i < st.getValues().size(); i++) {
                input.setAttribute(name(columns, st.getTargetColumns().get(i)), SqlValue.toText(st.getValues().get(i).evaluate(row, session).getValue()));
            }
            handler.runTable(connection, table, table.getSchema(), script, update ? "MERGE" : "DELETE", input);
        }
        // The count is the number of rows acted on, so the direct path always reports 1.
        return new ListResultReader(new ColumnDescriptor[0], new Vector<Object[]>(), rows.size());
    }

    /**
     * Runs the procedure's script with its arguments as inputs (named ones by name, the others in the order of the
     * info's inputs; NULL ones left out), then with the parameters set by the name of an input not given yet; an
     * OutputStream for a streamoutput input goes to the op as the object stream:name. The result has one column per
     * output of the info (else per attribute pushed) and one row per pushed row.
     */
    private ResultReader exec(ExactConnectionSettings connection, SqlStatement st, SqlSession session) throws SQLException {
        FunctionCall proc = st.getProcedure();
        Vector<DataItem> inputs, outputs;
        try {
            // The procedure's script is named after it with ".rsb" added, and its info items
            // declare the inputs and outputs.
            CompiledScript compiled = CompiledScript.forName(proc.getName() + ".rsb");
            if (compiled == null) throw new SQLException("Unknown procedure: " + proc.getName(), "42000");
            inputs = compiled.getInfoItems("input");
            outputs = compiled.getInfoItems("output");
        } catch (ApiException e) {
            throw new SQLException(e.getMessage(), e);
        }
        DataItem input = new DataItem();
        String stream = null;
        Object was = null;
        int n = proc.getArguments().size();
        try {
            // The first n passes take the call's arguments, and the next pass goes through each
            // declared input, taking its value from the session's named parameters. An unnamed
            // argument takes the name of the declared input at the same position, and a trailing
            // "#" is dropped. For EXEC P 'a' with inputs A and B, A is 'a' and B comes from
            // parameter B.
            for (int i = 0; i < n + inputs.size(); i++) {
                ArgumentNode a = i < n ? proc.getArguments().get(i) : null;
                String name = a == null ? inputs.get(i - n).getAttribute("name") : a.getArgumentName() != null ? a.getArgumentName() : i < inputs.size() ? inputs.get(i).getAttribute("name") : null;
                name = name != null && name.endsWith("#") ? name.substring(0, name.length() - 1) : name;
                Object v = a == null ? session.getParameters().getValue(name) : a.evaluate(null, session).getValue();
                // The first value given for a name wins; NULL values, unnamed arguments and the
                // name already holding the stream are skipped.
                if (name == null || v == null || input.hasAttribute(name) || name.equalsIgnoreCase(stream)) continue;
                if (!(v instanceof OutputStream)) {
                    input.setAttribute(name, SqlValue.toText(v));
                } else if (isStreamOutput(inputs, name)) {
                    // The connection's current "stream:" object is saved, and the finally block
                    // puts it back after the run, even when the run fails.
                    was = connection.getObject("stream:" + name);
                    connection.setProperty("stream:" + (stream = name), v);
                } else {
                    throw new SQLFeatureNotSupportedException("The input " + name + " of " + proc.getName() + " takes no stream.");
                }
            }
            // The declared outputs shape the result columns, and the update count is -1.
            return itemsReader(handler.run(connection, proc.getName() + ".rsb", null, input), outputs, -1);
        } finally {
            if (stream != null) connection.setProperty("stream:" + stream, was);
        }
    }

    /** Whether the procedure declares that input with streamoutput="true". */
    private static boolean isStreamOutput(Vector<DataItem> inputs, String name) {
        for (DataItem d : inputs) {
            // The first declared input whose name matches, ignoring case, decides.
            if (name.equalsIgnoreCase(d.getAttribute("name"))) return "true".equalsIgnoreCase(d.getAttribute("streamoutput"));
        }
        return false;
    }

    /**
     * A result of pushed rows: one column per declared item (name, xs:type) or, without any, per attribute pushed.
     */
    private static ResultReader itemsReader(Vector<DataItem> items, Vector<DataItem> declared, int updateCount) {
        Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
        for (DataItem d : declared == null ? new Vector<DataItem>() : declared) {
            // The declared items give the columns in declared order, typed by xs:type. Only when
            // none are declared do the pushed attributes supply the columns, in the order they are
            // first seen.
            columns.add(DefaultHandler.column(null, d.getAttribute("name"), d.getAttribute("xs:type"), null));
        }
        for (DataItem item : columns.isEmpty() ? items : new Vector<DataItem>()) {
            for (String n : item.getAttributeNames()) {
                if (find(columns, n) == null) columns.add(DefaultHandler.column(null, n, null, null));
            }
        }
        ColumnDescriptor[] descriptors = new ColumnDescriptor[columns.size()];
        for (int i = 0; i < descriptors.length; i++) descriptors[i] = new ColumnDescriptor(columns.get(i).getColumnName(), columns.get(i).getDataType());
        Vector<Object[]> rows = new Vector<Object[]>();
        for (DataItem item : items) {
            Object[] row = new Object[descriptors.length];
            // Each value is parsed from the attribute text by the column's type.
            for (int i = 0; i < row.length; i++) row[i] = ColumnDescriptor.parseValue(item.getAttribute(descriptors[i].getName()), descriptors[i].getDataType());
            rows.add(row);
        }
        return new ListResultReader(descriptors, rows, updateCount);
    }
}
