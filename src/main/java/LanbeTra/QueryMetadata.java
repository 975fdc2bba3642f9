/*
 * Copies a statement's column descriptions out of a JDBC ResultSetMetaData into six parallel
 * arrays. from() turns JDBC's positions from 1 into indexes from 0, and each getter reads entry
 * index of one array directly.
 */
package LanbeTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The columns a statement returns: name, java.sql.Types type, type name, precision, scale and
 * nullability, by position from 0.
 */
public class QueryMetadata {
    /**
     * Entry i of every array describes the same column, and getColumnCount() takes the count from
     * names alone.
     */
    private final String[] names;
    private final int[] types;
    private final String[] typeNames;
    private final int[] precisions;
    private final int[] scales;
    private final boolean[] nullable;

    public QueryMetadata(String[] names, int[] types, String[] typeNames, int[] precisions, int[] scales,
            boolean[] nullable) {
        this.names = names;
        this.types = types;
        this.typeNames = typeNames;
        this.precisions = precisions;
        this.scales = scales;
        this.nullable = nullable;
    }

    /**
     * Reads column labels (getColumnLabel) rather than column names, together with the type code
     * and type name of each column; JDBC position i + 1 fills index i.
     */
    public static QueryMetadata from(ResultSetMetaData md) throws SQLException {
        int n = md.getColumnCount();
        String[] names = new String[n];
        int[] types = new int[n];
        String[] typeNames = new String[n];
        int[] precisions = new int[n];
        int[] scales = new int[n];
        boolean[] nullable = new boolean[n];
        for (int i = 0; i < n; i++) {
            names[i] = md.getColumnLabel(i + 1);
            types[i] = md.getColumnType(i + 1);
            typeNames[i] = md.getColumnTypeName(i + 1);
            try {
                precisions[i] = md.getPrecision(i + 1);
                scales[i] = md.getScale(i + 1);
            } catch (SQLException e) {
                precisions[i] = 0;
                scales[i] = 0;
            }
            // Only columnNoNulls counts as not nullable, so columnNullableUnknown is stored as
            // true.
            nullable[i] = md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls;
        }
        return new QueryMetadata(names, types, typeNames, precisions, scales, nullable);
    }

    public int getColumnCount() {
        return names.length;
    }

    /**
     * An index outside 0 to getColumnCount() - 1 throws ArrayIndexOutOfBoundsException, here and
     * in the other getters.
     */
    public String getColumnName(int index) {
        return names[index];
    }

    public int getColumnType(int index) {
        return types[index];
    }

    public String getColumnTypeName(int index) {
        return typeNames[index];
    }

    public int getPrecision(int index) {
        return precisions[index];
    }

    public int getScale(int index) {
        return scales[index];
    }

    public boolean isNullable(int index) {
        return nullable[index];
    }
}
