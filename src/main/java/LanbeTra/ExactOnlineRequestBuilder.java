package LanbeTra;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Turns what the query builder pushes into the Exact Online API's query parameters: $filter (=, <>, <, <=, >, >=,
 * AND, OR, NOT, IN as a chain of or; literals written for the column's type) and $top. It keeps the bulk flag the
 * query builder was made with.
 */
public class ExactOnlineRequestBuilder {
    private boolean useBulkApi;

    public ExactOnlineRequestBuilder() {
    }

    public void setUseBulkApi(boolean useBulkApi) {
        this.useBulkApi = useBulkApi;
    }

    /**
     * The $filter text for a condition the query builder pushes (AND, OR, NOT of comparisons of a column with a
     * value, IN as a chain of or, IS [NOT] NULL as eq/ne null); the column's type comes from the driver.
     */
    public String buildFilter(QueryNode n, QueryDriver driver) throws SQLException {
        if (n instanceof LogicalCondition) {
            LogicalCondition l = (LogicalCondition) n;
            // Each and/or pair is wrapped in parentheses, so nested conditions keep their
            // grouping: a=1 AND (b=2 OR c=3) gives "(a eq 1 and (b eq 2 or c eq 3))".
            return "(" + buildFilter(l.getLeft(), driver) + (l.isAnd() ? " and " : " or ") + buildFilter(l.getRight(), driver) + ")";
        }
        if (n instanceof NotCondition) {
            return "not (" + buildFilter(((NotCondition) n).getOperand(), driver) + ")";
        }
        // Any node that is neither a logical condition nor NOT must be a comparison; another type
        // fails with a ClassCastException.
        ComparisonCondition c = (ComparisonCondition) n;
        // Without a driver, or for a column the driver does not know, the name is written as given
        // and the literal is typed by the value itself.
        ColumnInfo column = driver == null ? null : driver.getColumn(c.getLeft().getName());
        String name = column == null ? c.getLeft().getName() : column.getColumnName();
        String type = column == null ? null : column.getDataTypeName();
        switch (c.getOperator()) {
            case IS_NULL: return name + " eq null";
            case IS_NOT_NULL: return name + " ne null";
            case IN:
                StringBuilder sb = new StringBuilder("(");
                for (SqlExpression e : ((ExpressionList) c.getRight()).getExpressions()) {
                    // sb holds only "(" before the first item, so " or " goes only between items:
                    // Id IN (1, 2) gives "(Id eq 1 or Id eq 2)". An empty list gives "()".
                    sb.append(sb.length() > 1 ? " or " : "").append(name).append(" eq ")
                        .append(formatLiteral(((SqlValue) e).getValue(), type));
                }
                return sb.append(')').toString();
            default:
                // Every other operator is written as name, OData operator and literal: Amount >= 5
                // gives "Amount ge 5".
                return name + " " + operatorText(c.getOperator()) + " " + formatLiteral(((SqlValue) c.getRight()).getValue(), type);
        }
    }

    /**
     * The $top text, or null when there is no limit (zero or below).
     */
    public String buildTop(int limit) {
        return limit > 0 ? String.valueOf(limit) : null;
    }

    /**
     * The OData operator for a comparison, or null when it has none (IN, LIKE and IS NULL are written otherwise).
     */
    public static String operatorText(ComparisonOperator op) {
        switch (op) {
            case EQ: return "eq";
            case NE: return "ne";
            case LT: return "lt";
            case LE: return "le";
            case GT: return "gt";
            case GE: return "ge";
            default: return null;
        }
    }

    /**
     * A value written as an OData v2 literal for the column's type (an Edm or xs:type name; without one, the value's
     * own type): guids as guid'...', datetimes as datetime'yyyy-MM-ddTHH:mm:ss', booleans and numbers plain,
     * strings quoted (quotes doubled), NULL as null.
     */
    public static String formatLiteral(Object value, String type) {
        if (value == null) {
            return "null";
        }
        String text = SqlValue.toText(value).trim();
        // A guid type comes before the SQL type mapping: any type name ending in guid, in any
        // case, or equal to uuid gets the guid'...' form.
        if (type != null && (type.toLowerCase().endsWith("guid") || type.equalsIgnoreCase("uuid"))) {
            return "guid'" + text + "'";
        }
        switch (type == null ? SqlValue.typeOf(value) : ColumnDescriptor.toSqlType(type)) {
            case Types.TIMESTAMP: case Types.DATE:
                // A 10-character yyyy-MM-dd text gets T00:00:00 appended; any longer text has the
                // space between date and time turned into T.
                return "datetime'" + (text.length() == 10 ? text + "T00:00:00" : text.replace(' ', 'T')) + "'";
            case Types.BOOLEAN: case Types.BIT:
                // Only true, in any case, and 1 count as true; every other text gives false.
                return String.valueOf(text.equalsIgnoreCase("true") || text.equals("1"));
            case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: case Types.TINYINT: case Types.DOUBLE:
            case Types.REAL: case Types.DECIMAL:
                // Numbers go out unquoted, as the trimmed text.
                return text;
            default:
                // Strings use the untrimmed text, so surrounding spaces stay; it's becomes
                // 'it''s'.
                return "'" + SqlValue.toText(value).replace("'", "''") + "'";
        }
    }
}
