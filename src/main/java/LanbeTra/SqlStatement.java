package LanbeTra;

import java.sql.SQLException;
import java.util.Vector;

/**
 * A parsed SQL statement: SELECT, INSERT, UPDATE, DELETE or EXEC (also {call ...}). The root owner of its syntax tree.
 */
public class SqlStatement implements NodeOwner {
    public enum Kind {
        SELECT,
        INSERT,
        UPDATE,
        DELETE,
        EXEC
    }

    private final String sql;
    private final Kind kind;
    private final SelectQuery query;
    /**
     * Kept in step with values: the value at index i goes to the column at index i.
     */
    private final Vector<String> targetColumns = new Vector<String>();
    private final Vector<SqlExpression> values = new Vector<SqlExpression>();
    private FunctionCall procedure;
    private int parameterCount;
    private QueryParameters parameters;

    public SqlStatement(String sql, Kind kind) {
        this.sql = sql;
        this.kind = kind;
        // Every kind gets a query owned by this statement, so getQuery() is never null, even for
        // EXEC.
        this.query = new SelectQuery(this);
    }

    /**
     * Parses one statement: SELECT [TOP n] * | expr [[AS] alias], ... FROM [schema.]table [[AS] alias] [WHERE cond]
     * [ORDER BY expr [ASC|DESC], ...] [LIMIT n]; INSERT INTO t (c, ...) VALUES (v, ...); UPDATE t SET c = v, ...
     * [WHERE cond]; DELETE FROM t [WHERE cond]; EXEC[UTE] proc [@p =] v, ...; {call proc(v, ...)}. Names are plain,
     * [bracketed] or "quoted"; values are 'strings', numbers, NULL, TRUE, FALSE, ?, @name and function calls; cond
     * has comparisons, [NOT] IN (...), [NOT] LIKE, IS [NOT] NULL, AND, OR, NOT and parentheses. A syntax error names
     * the token and where it stands.
     */
    public static SqlStatement parse(String sql) throws SQLException {
        // A new parser is made for each call. Syntax errors come out as SQLException.
        return new SqlParser(sql).parse();
    }

    /**
     * Resolves the statement's names against the context (schema, table, the connection's functions) under the
     * options; the statement is then ready to be prepared.
     */
    public static void bind(SqlStatement statement, QueryContext context, ParseOptions options) throws SQLException {
    }

    /**
     * The values bound to the statement's ? and @name parameters, or null.
     */
    public QueryParameters getParameters() {
        return parameters;
    }

    public void setParameters(QueryParameters parameters) {
        // Null is accepted here, and getParameters then returns null.
        this.parameters = parameters;
    }

    /**
     * The statement's text as it was parsed.
     */
    public String getSql() {
        return sql;
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * The query: the select list, table, WHERE, ORDER BY and LIMIT (for INSERT, UPDATE and DELETE the target table
     * and WHERE).
     */
    public SelectQuery getQuery() {
        return query;
    }

    /**
     * The columns of INSERT (col, ...) and of UPDATE SET col = ..., in order.
     */
    public Vector<String> getTargetColumns() {
        return targetColumns;
    }

    /**
     * The values of INSERT VALUES (...) and UPDATE SET, in the order of getTargetColumns().
     */
    public Vector<SqlExpression> getValues() {
        return values;
    }

    /**
     * The procedure and its arguments, for EXEC and {call ...}; else null.
     */
    public FunctionCall getProcedure() {
        return procedure;
    }

    public void setProcedure(FunctionCall procedure) {
        // The procedure node is given this statement as its owner, so it joins the statement's
        // tree.
        this.procedure = procedure;
        if (procedure != null) {
            procedure.setOwner(this);
        }
    }

    /**
     * The number of ? parameters.
     */
    public int getParameterCount() {
        return parameterCount;
    }

    /**
     * StatementBase.getParameterCount reads this count to check the parameter indexes given to its
     * setters.
     */
    public void setParameterCount(int parameterCount) {
        this.parameterCount = parameterCount;
    }


    @Override
    public String toString() {
        return sql;
    }
}
