package LanbeTra;

import java.sql.Types;

/**
 * A parameter of a statement: ? (by its index from 1) or @name; its value is the one bound to the statement.
 */
public class ParameterRef extends SqlValue {
    private final SqlStatement statement;
    private final int index;
    private final String name;

    public ParameterRef(SqlStatement statement, int index, String name) {
        super(null);
        this.statement = statement;
        this.index = index;
        this.name = name;
    }

    public Object getValue() {
        QueryParameters p = statement.getParameters();
        return p == null ? null : name == null ? p.getValue(index) : p.getValue(name);
    }

    @Override
    public int getType() {
        QueryParameters p = statement.getParameters();
        int type = p == null ? Types.NULL : name == null ? p.getType(index) : p.getType(name);
        return type == Types.NULL || type == Types.OTHER ? typeOf(getValue()) : type;
    }

    @Override
    public String toString() {
        return name == null ? "?" : "@" + name;
    }
}
