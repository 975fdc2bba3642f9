/*
 * Performs one data op of the script engine against the OData service, chosen by the op name with
 * its "exactonlineado" prefix stripped. execute configures the request parameters, then either
 * runs a procedure call or loads the table definition, checks that the table allows the op,
 * gathers its columns and runs select or write. The fields ctx, params, table, columns, bulkOrSync
 * and division are set during execute and read by the helper methods, so those helpers rely on
 * execute having set them first. Result rows go back to the engine through setValue followed by
 * commitRow.
 */
package LanbeTra;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The data ops, by op name: exactonlineadoSelect and exactonlineadoSearch (GET of the table's entity set, or of one
 * entity by key, following the next links; each entry's fields become a row named by the table's columns),
 * exactonlineadoAdd, exactonlineadoUpdate and exactonlineadoDelete (POST, PUT, DELETE of an Atom entry; required and
 * read-only columns are checked before any call), exactonlineadoExecuteActionProcedure (POST of the inputs to
 * ServiceURI + TableName) and exactonlineadoExecuteOperation (GET of a read function, the inputs as its query).
 */
public class ExactOnlineDataOps extends ExactOnlineHelper implements EntityProvider {
    private static final String DS = "http://schemas.microsoft.com/ado/2007/08/dataservices";
    /** Inputs that steer the op rather than carry a value. */
    private static final String CONTROL = ",tablename,schemaname,serviceuri,httpmethod,xpath,operationname,";
    private final String op;
    private RequestContext ctx;
    private RequestParams params;
    private TableDefinition table;
    private Vector<RequestParams> columns;
    /**
     * Set by entityUrl; true when the sync or bulk endpoint was chosen, which makes select send
     * its column list even when no $select was pushed.
     */
    private boolean bulkOrSync;
    /**
     * Filled by division() on its first call and reused after that.
     */
    private String division;

    public ExactOnlineDataOps(String op) {
        // Lower-casing first and then removing the prefix means "exactonlineadoSelect" and
        // "select" both give op "select"; getName puts the prefix back.
        this.op = op.toLowerCase().replace("exactonlineado", "");
    }

    public String getName() {
        return "exactonlineado" + op;
    }

    public void execute(RequestContext context) throws ApiException {
        ctx = context;
        params = context.newParams();
        configure(params, this);
        // Both execute ops skip the table lookup; only "executeoperation" is treated as a read.
        if (op.startsWith("execute")) {
            procedure(op.equals("executeoperation"));
            return;
        }
        String name = context.getString("tablename");
        table = ProviderHelper.loadTableDefinition(context.getConnection(), null, context.getString("schemaname"), name, true, true);
        // add, update and delete each need their matching table flag to be true; any other op is
        // refused only when other:supportsselect is exactly "false", so a missing flag still
        // allows reading.
        String verb = op.equals("add") ? "IsInsertable" : op.equals("update") ? "IsUpdateable" : op.equals("delete") ? "IsDeletable" : null;
        if (verb != null ? !ConfigUtil.toBoolean(table.getProperty(verb), false) : "false".equals(table.getProperty("other:supportsselect"))) {
            throw new ApiException("The table " + table.getTableName() + " does not allow " + (verb == null ? "select" : op.equals("add") ? "insert" : op) + "s.");
        }
        if (op.equals("add")) {
            // Columns the table lists as required for insert must have a non-empty input before
            // any request is sent.
            for (String col : ConfigUtil.split(table.getProperty("other:requiredColumnForInsert"), ",")) {
                requireValue(col, "is required to insert into");
            }
        }
        // columns feeds keyPath, select, pushEntry and write, so it has to be set before either
        // branch runs.
        columns = columns(context, table.getTableName(), context.getString("schemaname"));
        if (op.equals("select") || op.equals("search")) {
            select();
        } else {
            write();
        }
    }

    /** The columns of a table (ExactOnlineMetaTable's rows), one per column name. */
    static Vector<RequestParams> columns(RequestContext context, String tableName, String schema) throws ApiException {
        RequestParams in = new RequestParams();
        in.set("tablename", tableName);
        in.set("schemaname", schema);
        // The metadata rows are loaded into a child context and read back from it, not from the
        // caller's context.
        RequestContext child = context.createChild(in);
        new ExactOnlineMetaTable().loadMetadata(child);
        Vector<RequestParams> out = new Vector<RequestParams>();
        // seen holds lower-case names between commas; a column whose name differs only in case
        // from an earlier one is dropped, so the first one wins.
        String seen = ",";
        for (RequestParams c : child.getRows()) {
            String n = c.get("ColumnName").toLowerCase();
            if (seen.indexOf("," + n + ",") < 0) {
                seen += n + ",";
                out.add(c);
            }
        }
        return out;
    }

    private static boolean is(RequestParams column, String flag) {
        return ConfigUtil.toBoolean(column.get(flag), false);
    }

    private String input(RequestParams column) {
        return ctx.getString(column.get("ColumnName"));
    }

    private void requireValue(String column, String message) throws ApiException {
        if (ConfigUtil.isNullOrEmpty(ctx.getString(column))) {
            throw new ApiException("The column " + column + " " + message + " " + table.getTableName() + ".");
        }
    }

    /** The entity set's url (its bulk endpoint, or its sync one when bulk is off, when asked and supported) under the schema's division. */
    private String entityUrl(boolean read) throws ApiException {
        ExactConnectionSettings conn = ctx.getConnection();
        String endpoint = "other:metadataEndpoint";
        // Sync is chosen only for a read with UseSyncAPI on, UseBulkAPI off and a table that
        // supports sync; bulk only for a read with UseBulkAPI on and a table that supports bulk;
        // writes always use the plain metadata endpoint.
        boolean bulk = conn.getBoolean("UseBulkAPI", false);
        if (read && conn.getBoolean("UseSyncAPI", false) && !bulk && is(table.getRow(), "other:supportssync")) {
            endpoint = "other:syncMetadataEndpoint";
        } else if (read && bulk && is(table.getRow(), "other:supportsBulk")) {
            endpoint = "other:bulkMetadataEndpoint";
        }
        // Neither "other:syncMetadataEndpoint" nor "other:bulkMetadataEndpoint" starts with
        // "other:metadata", so this is true exactly when sync or bulk was chosen.
        bulkOrSync = !endpoint.startsWith("other:metadata");
        // appendIfMissing puts a single slash between the endpoint and the entity set's real name;
        // the division is passed in so the url is built for it.
        return buildApiUrl(ConfigUtil.appendIfMissing(table.getProperty(endpoint), "/") + table.getProperty("other:TableRealName"), is(table.getRow(), "other:isbeta"), ctx, params, division());
    }

    /** "(guid'…')" for one key column, "(A=1,B='x')" for several; null when a key value is missing. */
    private String keyPath() throws ApiException {
        StringBuilder b = new StringBuilder();
        for (RequestParams c : columns) {
            if (is(c, "IsKey")) {
                // A single key column without a value makes the whole key unusable.
                if (ConfigUtil.isNullOrEmpty(input(c))) {
                    return null;
                }
                b.append(b.length() == 0 ? "" : ",").append(c.get("other:internalname")).append('=').append(literal(input(c), c.get("DataTypeName")));
            }
        }
        String key = b.toString();
        // With one key column, "ID=5" keeps only the text after the first "=", giving "(5)"; with
        // two, "A=1,B='x'" keeps the names, giving "(A=1,B='x')"; a table with no key columns
        // gives null.
        return key.length() == 0 ? null : "(" + (key.indexOf(',') < 0 ? key.substring(key.indexOf('=') + 1) : key) + ")";
    }

    /** An OData literal: by the Edm type when known, else guessed from the text. */
    private static String literal(String v, String type) {
        if (type == null) {
            // The GUID shape is tested first, then a plain number, then a leading date; for
            // example "12.5" becomes Edm.Double and "abc" becomes Edm.String.
            type = v.matches("(?i)[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}") ? "Edm.Guid" : v.matches("-?\\d+(\\.\\d+)?") ? "Edm.Double"
                : v.matches("\\d{4}-\\d\\d-\\d\\d([ T].*)?") ? "Edm.DateTime" : "Edm.String";
        }
        return ExactOnlineRequestBuilder.formatLiteral(v, type);
    }

    private void select() throws ApiException {
        // Only search addresses one entity by key; a search with a missing key value falls back to
        // listing the entity set, and only a listing may use a sync or bulk endpoint.
        String key = op.equals("search") ? keyPath() : null;
        RequestParams p = params.copy();
        p.set("url", entityUrl(key == null) + (key == null ? "" : key));
        p.set("urltype", "search");
        String sel = "", pushed = ctx.getString("$select");
        // The list holds the internal names of the columns other than the division pseudo-column,
        // limited to those named in a pushed $select (compared without case).
        for (RequestParams c : columns) {
            if (!is(c, "other:isdivision") && (pushed == null || ConfigUtil.containsListItem(pushed, c.get("ColumnName"), true))) {
                sel += (sel.length() == 0 ? "" : ",") + c.get("other:internalname");
            }
        }
        if (pushed != null || bulkOrSync) {
            p.set("select", sel);
        }
        // Filter and top apply only to a listing; a lookup of one entity by key gets neither.
        if (key == null) {
            p.set("filter", ctx.getString("$filter"));
            p.set("top", ctx.getString("$top"));
        }
        // top caps the rows pushed across all pages, and -1 means no cap. With $top=2 and a page
        // of three entries, n goes 0 and then 1 while two rows are pushed, and at n=2 the method
        // returns.
        int top = ConfigUtil.toInt(ctx.getString("$top"), -1), n = 0;
        while (p.get("url") != null) {
            RequestParams[] page;
            try {
                page = ctx.execute(new ResponseReader(), p);
            } catch (HttpStatusException e) {
                // A 404 on a keyed lookup ends the op with no rows instead of an error.
                if (key != null && e.getStatusCode() == 404) {
                    return;
                }
                throw e;
            }
            // Clearing url ends the loop unless an entry carries a next link; each entry
            // overwrites url, so the last entry's meta:nextpage is used, and later pages are
            // fetched as direct urls.
            p.set("url", null);
            p.set("urltype", "direct");
            for (RequestParams r : page) {
                if (top >= 0 && n++ >= top) {
                    return;
                }
                pushEntry(r);
                p.set("url", r.get("meta:nextpage"));
            }
        }
    }

    /** Pushes the entry's fields as a row named by the columns (the Division column: the division asked). */
    private void pushEntry(RequestParams entry) throws ApiException {
        for (RequestParams c : columns) {
            // The Division column takes the division that was asked for, not a field of the entry;
            // a missing field leaves its column unset in the row.
            String v = is(c, "other:isdivision") ? division() : entry.get("content_properties_" + c.get("other:internalname"));
            if (v != null) {
                ctx.setValue(c.get("ColumnName"), v);
            }
        }
        ctx.commitRow();
    }

    private String division() throws ApiException {
        String schema = ctx.getString("schemaname");
        if (division == null) {
            // An empty schema, or the "ExactOnline" schema, means the connection's own division
            // from getDivision; any other schema name is taken as the division itself.
            division = ConfigUtil.isNullOrEmpty(schema) || schema.equalsIgnoreCase("ExactOnline") ? getDivision(ctx, params) : schema;
        }
        return division;
    }

    private void write() throws ApiException {
        XmlPathBuilder body = entry();
        boolean any = false;
        for (RequestParams c : columns) {
            String v = input(c);
            // A null value counts as an explicit null only when the input was removed; a name that
            // was never given is simply skipped.
            boolean isNull = v == null && ctx.getInput().isRemoved(c.get("ColumnName"));
            if (op.equals("add") && is(c, "IsRequired")) {
                requireValue(c.get("ColumnName"), "is required to insert into");
            }
            // This skips absent values, every column on delete, key columns except on insert
            // (their values go in the url) and the division pseudo-column; the required check runs
            // before it, so a required column missing on insert still fails.
            if (v == null && !isNull || op.equals("delete") || is(c, "IsKey") && !op.equals("add") || is(c, "other:isdivision")) {
                continue;
            }
            if (is(c, "IsReadOnly")) {
                throw new ApiException("The column " + c.get("ColumnName") + " of " + table.getTableName() + " is read-only.");
            }
            // The first space after a leading date becomes "T", so "YYYY-MM-DD hh:mm" turns into
            // "YYYY-MM-DDThh:mm".
            if ("Edm.DateTime".equals(c.get("DataTypeName")) && !isNull) {
                v = v.replaceFirst("^(\\d{4}-\\d\\d-\\d\\d) ", "$1T");
            }
            // An explicit null is written as the property element with m:null set to "true"; any
            // other value becomes the element's text.
            body.addPath("entry/content/m:properties/d:" + c.get("other:internalname") + (isNull ? "@m:null" : ""), isNull ? "true" : v);
            any = true;
        }
        // An insert uses the entity set url with no key; the other ops need every key column, and
        // without one keyPath gives null and the op fails.
        String key = op.equals("add") ? "" : keyPath();
        if (key == null) {
            throw new ApiException("The key of " + table.getTableName() + " is required to " + op + " a row.");
        }
        RequestParams p = params.copy();
        p.set("url", entityUrl(false) + key);
        p.set("urltype", "direct");
        p.set("httpmethod", op.equals("add") ? "POST" : op.equals("update") ? "PUT" : "DELETE");
        // A body is sent only when a property was written, so a delete never carries one because
        // every column is skipped on delete.
        if (any) {
            p.set("body", body.toString());
        }
        RequestParams[] created = ctx.execute(new ResponseReader(), p);
        // When the service returns an entry, it becomes the result row; otherwise the row is built
        // from the inputs: only key columns on delete, every given column on the other ops.
        if (created.length > 0) {
            pushEntry(created[0]);
            return;
        }
        for (RequestParams c : columns) {
            if (input(c) != null && (is(c, "IsKey") || !op.equals("delete"))) {
                ctx.setValue(c.get("ColumnName"), input(c));
            }
        }
        ctx.commitRow();
    }

    private static XmlPathBuilder entry() throws ApiException {
        XmlPathBuilder x = new XmlPathBuilder();
        x.addPath("entry@xmlns", "http://www.w3.org/2005/Atom");
        x.addPath("entry@xmlns:d", DS);
        x.addPath("entry@xmlns:m", DS + "/metadata");
        x.addPath("entry/content@type", "application/xml");
        return x;
    }

    /**
     * POSTs the procedure's inputs as an entry to ServiceURI + TableName (action), or GETs that function with the
     * inputs as its query (read operation); pushes each returned entry's fields under their own names.
     */
    private void procedure(boolean read) throws ApiException {
        String name = ctx.getString("TableName");
        Vector<String> names = new Vector<String>();
        CompiledScript script = CompiledScript.forName(name + ".rsb");
        // Inputs declared by a script named after the procedure take precedence over the context's
        // inputs.
        if (script != null) { // its declared inputs, else every input that is not a control value
            for (DataItem i : script.getInfoItems("input")) {
                names.add(i.getAttribute("name"));
            }
        } else {
            for (Enumeration<String> e = ctx.getInput().keys(); e.hasMoreElements(); ) {
                String n = e.nextElement();
                // Control inputs and names starting with "_" are left out.
                if (CONTROL.indexOf("," + n.toLowerCase() + ",") < 0 && !n.startsWith("_")) {
                    names.add(n);
                }
            }
        }
        XmlPathBuilder body = entry();
        StringBuilder query = new StringBuilder();
        for (String n : names) {
            String v = ctx.getString(n);
            if (v == null) {
                continue;
            }
            if (read) {
                // For a read, each input becomes a query pair whose name has its first letter
                // lowered (Code becomes code); the value is formatted as a literal guessed from
                // its text, then URL-encoded with spaces as %20 and single quotes left as they
                // are.
                query.append(query.length() == 0 ? '?' : '&').append(Character.toLowerCase(n.charAt(0))).append(n.substring(1)).append('=')
                    .append(AccessTokenRequest.encode(literal(v, null)).replace("+", "%20").replace("%27", "'"));
            } else {
                body.addPath("entry/content/m:properties/d:" + n, v);
            }
        }
        RequestParams p = params.copy();
        // The url is ServiceURI followed by the procedure name and then the query; no division is
        // passed here.
        p.set("url", buildApiUrl(ctx.getString("ServiceURI") + name, false, ctx, params, null) + query);
        p.set("urltype", "direct");
        p.set("httpmethod", read ? "GET" : "POST");
        if (!read) {
            p.set("body", body.toString());
        }
        String text = ctx.fetch(p, p.get("url")).getText();
        // An empty response gives no rows; otherwise each properties element, at any depth,
        // becomes one row made of its child elements' local names and text, leaving out those
        // marked m:null="true".
        NodeList all = text.trim().length() == 0 ? null : ResponseParser.parseXml(text).getElementsByTagName("*");
        for (int i = 0; all != null && i < all.getLength(); i++) {
            if (ResponseParser.localName(all.item(i)).equals("properties")) {
                for (Node n = all.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && !"true".equals(((Element) n).getAttribute("m:null"))) {
                        ctx.setValue(ResponseParser.localName(n), n.getTextContent());
                    }
                }
                ctx.commitRow();
            }
        }
    }
}
