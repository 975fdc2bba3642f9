package LanbeTra;

/**
 * Builds a table's data url template: base + "{1}" + division + endpoint + real name, where the
 * base is the connection's url or "https://start.exactonline.{0}", {0} is the region's domain,
 * {1} the API version path (/api/v1/) and the division "{2}" for the default schema
 * (ExactOnline) or the schema name itself, as in the ItemsExtraFields template.
 */
public class TableHrefBuilder {
    public static String buildSelectUrl(String endpoint, TableProperties props, String realName, RequestParams settings, String schemaName) {
        String url = null;
        ExactConnectionSettings connection = props == null ? null : props.getConnection();
        if (connection != null) {
            url = connection.getProperty("url");
        }
        // An empty url counts as unset.
        String base = url == null || url.length() == 0 ? "https://start.exactonline.{0}" : url;
        String division = schemaName == null || schemaName.length() == 0 || schemaName.equalsIgnoreCase("ExactOnline") ? "{2}" : schemaName;
        return base + "{1}" + division + (endpoint == null ? "" : endpoint) + (realName == null ? "" : realName);
    }
}
