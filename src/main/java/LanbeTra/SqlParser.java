/*
 * Turns one SQL string into a SqlStatement in two passes: lex splits the whole text into tokens
 * ending with an END token, then parse walks them by pos with peek, is, accept, expect and name.
 * Conditions follow precedence: or calls and, and calls not, which handles NOT, parentheses and
 * one comparison, while expression reads a single operand. Each positional ? takes the next number
 * from paramCount, which parse stores on the statement at the end. Every syntax error is an
 * SQLException with SQLState 42000 and a 1-based character position.
 */
package LanbeTra;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Reads one statement for SqlStatement.parse: a tokenizer and a recursive descent over the grammar given there.
 */
class SqlParser {
    /**
     * These words never count as names, so a column called Order must be written [Order] or
     * "Order" to be used.
     */
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "ORDER",
        "BY", "LIMIT", "AND", "OR", "NOT", "IN", "LIKE", "IS", "NULL", "AS", "ASC", "DESC", "SET", "VALUES", "INTO", "TOP",
        "TRUE", "FALSE"));
    private static final int END = 0, WORD = 1, QUOTED = 2, STRING = 3, NUMBER = 4, PARAM = 5, NAMED = 6, SYMBOL = 7;

    private static class Token {
        /**
         * at and end are offsets into sql, end exclusive, so sql.substring(at, end) is the token's
         * source text; text is its value, such as a string without quotes or a named parameter
         * without the @.
         */
        final int kind, at, end;
        final String text;

        Token(int kind, int at, int end, String text) {
            this.kind = kind;
            this.at = at;
            this.end = end;
            this.text = text;
        }
    }

    private final String sql;
    private final Vector<Token> tokens = new Vector<Token>();
    /**
     * pos is the index of the current token; paramCount counts the ? placeholders read so far.
     */
    private int pos, paramCount;
    private SqlStatement st;

    SqlParser(String sql) {
        this.sql = sql == null ? "" : sql;
    }

    private SQLException error(String what, int at) {
        // The position is shown 1-based: a token at offset 0 is reported at position 1.
        return new SQLException("Syntax error at position " + (at + 1) + ": " + what + ".", "42000");
    }

    private SQLException expected(String what) {
        // For "SELECT FROM t" the FROM token sits at offset 7, giving "Syntax error at position 8:
        // unexpected 'FROM', expected an expression."
        Token t = peek();
        return error((t.kind == END ? "unexpected end of statement" : "unexpected '" + sql.substring(t.at, t.end) + "'")
            + ", expected " + what, t.at);
    }

    private static boolean wordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '$';
    }

    private void lex() throws SQLException {
        int i = 0, n = sql.length();
        while (true) {
            while (i < n && Character.isWhitespace(sql.charAt(i))) i++;
            if (i >= n) {
                // The END token sits at the text's length, so errors at the end point just past
                // the last character.
                tokens.add(new Token(END, n, n, ""));
                return;
            }
            char c = sql.charAt(i);
            int start = i;
            if (c == '\'') {
                StringBuilder sb = new StringBuilder();
                // A doubled quote stands for one quote: 'it''s' appends the first quote of the
                // pair, skips the second, and yields the text it's.
                for (i++; i < n && (sql.charAt(i) != '\'' || i + 1 < n && sql.charAt(i + 1) == '\''); i++) {
                    sb.append(sql.charAt(i));
                    i += sql.charAt(i) == '\'' ? 1 : 0;
                }
                // Reached only when the text ran out before a closing quote.
                if (i >= n) throw error("unclosed string literal", start);
                tokens.add(new Token(STRING, start, ++i, sb.toString()));
            } else if (c == '[' || c == '"') {
                // The name ends at the first closing ] or " with no escape, so it cannot contain
                // that character; indexOf's -1 makes i zero, which marks it unclosed.
                i = sql.indexOf(c == '[' ? ']' : '"', i + 1) + 1;
                if (i == 0) throw error("unclosed identifier", start);
                tokens.add(new Token(QUOTED, start, i, sql.substring(start + 1, i - 1)));
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) i++;
                // Digits and dots are taken greedily, so 1.2.3 becomes one token and is rejected
                // later by expression as not a number; a leading minus is a separate symbol.
                tokens.add(new Token(NUMBER, start, i, sql.substring(start, i)));
            } else if (wordChar(c) || c == '@') {
                for (i++; i < n && wordChar(sql.charAt(i)); i++) {
                }
                // A lone @ is an error; the NAMED token's text drops the @.
                if (c == '@' && i == start + 1) throw error("a parameter name must follow '@'", start);
                tokens.add(new Token(c == '@' ? NAMED : WORD, start, i, sql.substring(c == '@' ? start + 1 : start, i)));
            } else {
                // Two-character operators are tried first so <= is not read as < then =; any
                // character outside this set, such as + or /, is an error.
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                String s = two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") ? two
                    : "=<>(),.*{};-?".indexOf(c) >= 0 ? String.valueOf(c) : null;
                if (s == null) throw error("unexpected character '" + c + "'", start);
                i += s.length();
                tokens.add(new Token(c == '?' ? PARAM : SYMBOL, start, i, s));
            }
        }
    }

    /**
     * Every advance is guarded by the current token's kind, none of them END, so pos never moves
     * past the END token.
     */
    private Token peek() {
        return tokens.get(pos);
    }

    private boolean is(String word) {
        // Matches words and symbols ignoring case, never quoted names or strings, so [FROM] is not
        // the keyword.
        return (peek().kind == WORD || peek().kind == SYMBOL) && peek().text.equalsIgnoreCase(word);
    }

    private boolean accept(String word) {
        // pos is never negative, so ++pos > 0 is always true: the token is consumed only when it
        // matches, and the result says whether it did.
        return is(word) && ++pos > 0;
    }

    private void expect(String word) throws SQLException {
        if (!accept(word)) throw expected(word);
    }

    private boolean isName() {
        return peek().kind == QUOTED || (peek().kind == WORD && !RESERVED.contains(peek().text.toUpperCase()));
    }

    private String name() throws SQLException {
        if (!isName()) throw expected("a name");
        return tokens.get(pos++).text;
    }

    SqlStatement parse() throws SQLException {
        lex();
        // The escape form {CALL name(args)} is recognised by its leading brace and is always an
        // EXEC.
        boolean brace = accept("{");
        String w = peek().kind == WORD ? peek().text.toUpperCase() : "";
        SqlStatement.Kind kind = brace || w.equals("EXEC") || w.equals("EXECUTE") ? SqlStatement.Kind.EXEC
            : w.equals("SELECT") ? SqlStatement.Kind.SELECT : w.equals("INSERT") ? SqlStatement.Kind.INSERT
            : w.equals("UPDATE") ? SqlStatement.Kind.UPDATE : w.equals("DELETE") ? SqlStatement.Kind.DELETE : null;
        if (kind == null) throw expected("SELECT, INSERT, UPDATE, DELETE or EXEC");
        st = new SqlStatement(sql, kind);
        SelectQuery q = st.getQuery();
        // Steps over the verb; with a brace the CALL word is consumed later by expect.
        pos += brace ? 0 : 1;
        if (kind == SqlStatement.Kind.SELECT) {
            // TOP n and LIMIT n both set the limit; when both appear LIMIT wins, since it is set
            // later.
            if (accept("TOP")) q.setLimit(new LimitClause(q, expression()));
            if (accept("*")) {
                q.setAllColumns(true);
            } else {
                do {
                    SqlExpression e = expression();
                    // An alias may follow with or without AS: SELECT a b FROM t names column a as
                    // b.
                    String alias = accept("AS") || isName() ? name() : null;
                    q.addColumn(alias == null ? e : new DerivedColumn(q, e, alias));
                } while (accept(","));
            }
            expect("FROM");
            // true allows a table function with arguments and an alias in FROM.
            table(q, true);
            if (accept("WHERE")) q.setWhere(or());
            if (accept("ORDER")) {
                expect("BY");
                do {
                    SqlExpression e = expression();
                    boolean desc = accept("DESC");
                    // ASC is optional and gives the same as no direction.
                    if (!desc) accept("ASC");
                    q.addOrderBy(e, desc);
                } while (accept(","));
            }
            if (accept("LIMIT")) q.setLimit(new LimitClause(q, expression()));
        } else if (kind == SqlStatement.Kind.INSERT) {
            expect("INTO");
            table(q, false);
            expect("(");
            do st.getTargetColumns().add(name()); while (accept(","));
            expect(")");
            expect("VALUES");
            expect("(");
            do st.getValues().add(expression()); while (accept(","));
            // Keeps the offset of the closing parenthesis so a count mismatch points there: INSERT
            // INTO t (a, b) VALUES (1) reports 2 columns but 1 values.
            int at = peek().at;
            expect(")");
            if (st.getValues().size() != st.getTargetColumns().size()) {
                throw error("INSERT names " + st.getTargetColumns().size() + " columns but gives " + st.getValues().size() + " values", at);
            }
        } else if (kind == SqlStatement.Kind.UPDATE) {
            // UPDATE has no FROM word; each col = expr pair goes into target columns and values at
            // the same index.
            table(q, false);
            expect("SET");
            do {
                st.getTargetColumns().add(name());
                expect("=");
                st.getValues().add(expression());
            } while (accept(","));
            if (accept("WHERE")) q.setWhere(or());
        } else if (kind == SqlStatement.Kind.DELETE) {
            expect("FROM");
            table(q, false);
            if (accept("WHERE")) q.setWhere(or());
        } else {
            if (brace) expect("CALL");
            // For a dotted name only the last part is kept: EXEC s.p calls p.
            String name = name();
            while (accept(".")) name = name();
            FunctionCall proc = new FunctionCall(st, name);
            // With braces, arguments are in parentheses and () means none; without braces they run
            // unparenthesised up to a semicolon or the end.
            if (brace ? accept("(") && !accept(")") : peek().kind != END && !is(";")) {
                do {
                    String argName = null;
                    // @name = value gives a named argument and both tokens are skipped; the
                    // current token is not END, so the next one exists.
                    if (peek().kind == NAMED && tokens.get(pos + 1).text.equals("=")) {
                        argName = peek().text;
                        pos += 2;
                    }
                    proc.addArgument(new ArgumentNode(proc, argName, expression()));
                } while (accept(","));
                if (brace) expect(")");
            }
            st.setProcedure(proc);
            if (brace) expect("}");
        }
        // One trailing semicolon is allowed; any other token left over is an error.
        accept(";");
        if (peek().kind != END) throw expected("the end of the statement");
        st.setParameterCount(paramCount);
        return st;
    }

    /** [schema.]name, for SELECT also a table function name(args) and an alias. */
    private void table(SelectQuery q, boolean select) throws SQLException {
        // With a dot the first name is the schema; only one dot is read.
        String schema = null, name = name();
        if (accept(".")) {
            schema = name;
            name = name();
        }
        FunctionCall f = select && is("(") ? call(name) : null;
        // Only SELECT takes an alias; for INSERT, UPDATE and DELETE the alias is null.
        TableReference t = new TableReference(null, schema, name, select && (accept("AS") || isName()) ? name() : null);
        t.setFunction(f);
        q.setFrom(new FromClause(q, t));
    }

    private QueryNode or() throws SQLException {
        QueryNode l = and();
        while (accept("OR")) l = new LogicalCondition(null, LogicalCondition.Operator.OR, l, and());
        return l;
    }

    private QueryNode and() throws SQLException {
        QueryNode l = not();
        while (accept("AND")) l = new LogicalCondition(null, LogicalCondition.Operator.AND, l, not());
        return l;
    }

    private QueryNode not() throws SQLException {
        if (accept("NOT")) return new NotCondition(null, not());
        // A parenthesis here always opens a grouped condition; expression has no parenthesised
        // form.
        if (accept("(")) {
            QueryNode c = or();
            expect(")");
            return c;
        }
        SqlExpression left = expression();
        // NOT after the left operand is allowed only before IN or LIKE, so a NOT = 1 fails; the
        // result is wrapped in a NotCondition at the end.
        boolean negate = accept("NOT");
        QueryNode c;
        if (accept("IN")) {
            expect("(");
            ExpressionList list = new ExpressionList();
            do list.add(expression()); while (accept(","));
            expect(")");
            c = comparison(ComparisonOperator.IN, left, list);
        } else if (accept("LIKE")) {
            c = comparison(ComparisonOperator.LIKE, left, expression());
        } else if (negate) {
            throw expected("IN or LIKE");
        } else if (accept("IS")) {
            // IS NULL and IS NOT NULL have no right operand.
            boolean not = accept("NOT");
            expect("NULL");
            c = comparison(not ? ComparisonOperator.IS_NOT_NULL : ComparisonOperator.IS_NULL, left, null);
        } else {
            ComparisonOperator op = peek().kind == SYMBOL ? ComparisonOperator.fromText(peek().text) : null;
            // A symbol that fromText does not know, or that comes after GE in ComparisonOperator,
            // is rejected; IN, LIKE and the IS forms were handled above.
            if (op == null || op.ordinal() > ComparisonOperator.GE.ordinal()) throw expected("a comparison");
            pos++;
            c = comparison(op, left, expression());
        }
        return negate ? new NotCondition(null, c) : c;
    }

    private static QueryNode comparison(ComparisonOperator op, SqlExpression left, SqlExpression right) {
        // A function on the left always gives a FunctionCondition, whatever the operator;
        // otherwise = gets EqualityCondition and the rest ComparisonCondition.
        if (left instanceof FunctionCall) return new FunctionCondition(null, op, (FunctionCall) left, right);
        return op == ComparisonOperator.EQ ? new EqualityCondition(null, left, right) : new ComparisonCondition(null, op, left, right);
    }

    private FunctionCall call(String name) throws SQLException {
        FunctionCall f = new FunctionCall(null, name);
        expect("(");
        if (!accept(")")) {
            do f.addArgument(new ArgumentNode(f, expression())); while (accept(","));
            expect(")");
        }
        return f;
    }

    private SqlExpression expression() throws SQLException {
        Token t = peek();
        String upper = t.text.toUpperCase();
        if (t.kind == STRING) {
            pos++;
            // Keeps both the unescaped value and the source text with its quotes.
            return new LiteralValue(t.text, sql.substring(t.at, t.end));
        }
        // A minus is taken only as the sign right before a number, so -x is not an expression; the
        // token after - exists because - is not END.
        if (t.kind == NUMBER || (is("-") && tokens.get(pos + 1).kind == NUMBER)) {
            String text = is("-") ? "-" + tokens.get(++pos).text : t.text;
            pos++;
            try {
                if (text.indexOf('.') >= 0) return new LiteralValue(new BigDecimal(text), text);
                long v = Long.parseLong(text);
                // Whole numbers that fit an int become Integer, others Long: 5 gives Integer,
                // 3000000000 gives Long, and a number beyond long's range fails as not a number.
                return new LiteralValue(v == (int) v ? (Object) Integer.valueOf((int) v) : Long.valueOf(v), text);
            } catch (NumberFormatException e) {
                throw error("'" + text + "' is not a number", t.at);
            }
        }
        if (t.kind == PARAM || t.kind == NAMED) {
            pos++;
            // Each ? gets 1, 2, 3 in order of appearance; a named parameter gets 0 and its name.
            return new ParameterRef(st, t.kind == PARAM ? ++paramCount : 0, t.kind == NAMED ? t.text : null);
        }
        if (t.kind == WORD && (upper.equals("NULL") || upper.equals("TRUE") || upper.equals("FALSE"))) {
            pos++;
            return new LiteralValue(upper.equals("NULL") ? null : Boolean.valueOf(upper.equals("TRUE")), upper);
        }
        if (!isName()) throw expected("an expression");
        String name = name();
        // Only an unquoted name followed by ( is a function call; a quoted name is always a
        // column.
        if (t.kind == WORD && is("(")) return call(name);
        // A dotted name passes both parts to ColumnReference; an undotted one passes null as the
        // first.
        return accept(".") ? new ColumnReference(null, name, name()) : new ColumnReference(null, null, name);
    }
}
