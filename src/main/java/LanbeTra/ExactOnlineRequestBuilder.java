package LanbeTra;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Turns what the query builder pushes into the Exact Online API's query parameters: $filter (=, <>, <, <=, >, >=,
 * AND, OR, NOT, IN as a chain of or; literals written for the column's type), $select and $top. With the bulk API the
 * requests go to the bulk endpoints.
 */
public class ExactOnlineRequestBuilder {
    private boolean useBulkApi;

    public ExactOnlineRequestBuilder() {
    }

    public void setUseBulkApi(boolean useBulkApi) {
        this.useBulkApi = useBulkApi;
    }

    public boolean isUseBulkApi() {
        return useBulkApi;
    }

    /**
     * The $filter text for the condition; the columns' API names and types come from the table's metadata.
     */
    public String buildFilter(QueryNode condition, QueryParameters parameters, TableReference table) throws SQLException {
        throw new UnsupportedOperationException("gap: SQL engine");
    }

    /**
     * The $select text for the columns: their names joined by commas; null for none (all columns).
     */
    public String buildSelect(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String c : columns) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(c);
        }
        return sb.toString();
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
     * A value written as an OData v2 literal for the column's Edm type: strings quoted (quotes doubled), datetimes as
     * datetime'yyyy-MM-ddTHH:mm:ss', guids as guid'...', booleans and numbers plain, NULL as null.
     */
    public static String formatLiteral(Object value, String edmType) {
        if (value == null) {
            return "null";
        }
        String type = edmType == null ? "" : edmType;
        if (type.startsWith("Edm.")) {
            type = type.substring(4);
        }
        if (type.equalsIgnoreCase("DateTime") || (type.length() == 0 && value instanceof Date)) {
            String text;
            if (value instanceof Date) {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                text = f.format((Date) value);
            } else {
                text = value.toString().trim().replace(' ', 'T');
            }
            return "datetime'" + text + "'";
        }
        if (type.equalsIgnoreCase("Guid")) {
            return "guid'" + value.toString().trim() + "'";
        }
        if (type.equalsIgnoreCase("Boolean") || value instanceof Boolean) {
            return String.valueOf(value).trim().toLowerCase();
        }
        if (value instanceof Number || type.equalsIgnoreCase("Int16") || type.equalsIgnoreCase("Int32")
            || type.equalsIgnoreCase("Int64") || type.equalsIgnoreCase("Byte") || type.equalsIgnoreCase("Double")
            || type.equalsIgnoreCase("Decimal") || type.equalsIgnoreCase("Single")) {
            return value.toString().trim();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
