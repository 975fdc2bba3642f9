/*
 * Gathers the SQL of CREATE TABLE statements in the order added; add returns the builder so calls
 * chain, and build may be called any number of times.
 */
package LanbeTra;

import java.util.Vector;

/**
 * Collects statements and joins their text, separated by ";\n" (one statement: its text alone).
 */
class StatementBuilder {
    private final Vector<String> statements = new Vector<String>();

    private StatementBuilder() {
    }

    public static StatementBuilder create() {
        return new StatementBuilder();
    }

    public StatementBuilder add(CreateTableStatement statement) {
        statements.add(statement.toSql());
        return this;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < statements.size(); i++) {
            // There is no separator before the first statement, so texts a and b give a, then
            // ";\n", then b with nothing trailing, and no statements give an empty string.
            if (i > 0)
                sb.append(";\n");
            sb.append(statements.get(i));
        }
        return sb.toString();
    }
}
