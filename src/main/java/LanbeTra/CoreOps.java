/*
 * Runs one catalogue operation, chosen by its name, against a RequestContext that supplies inputs
 * through getString and collects output rows through setValue and commitRow. The licence op is
 * rejected, and the cache op closes the connection's metadata store. Every other op needs
 * TableName and loads that table's columns first. The index op writes one PrimaryKey row per key
 * column. Any remaining op name builds a script from the table definition and those columns, then
 * delivers it to a file, to a caller's stream or as Base64 output.
 */
package LanbeTra;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The core ops, by op name: coreListIndexes (the key columns as the primary index), coreCreateSchema (the table's
 * definition written as a script), coreClearMetadataCache (empties the connection's metadata store) and
 * coreInstallLicense (always refused: there is no licence server).
 */
public class CoreOps implements EntityProvider {
    /** sys_tablecolumns values written as attributes of a column's attr tag in a schema. */
    private static final String[][] ATTRS = { { "IsKey", "key" }, { "IsReadOnly", "IsReadOnly" }, { "IsRequired", "other:isRequired" },
        { "other:internalname", "other:internalname" }, { "DataTypeName", "other:internaldatatype" }, { "other:filterable", "other:filterable" },
        { "ColumnSize", "columnsize" }, { "Description", "description" } };
    /**
     * Lower-cased in the constructor and compared with lower-case literals in execute, so
     * CoreListIndexes and corelistindexes behave the same.
     */
    private final String op;

    public CoreOps(String op) {
        this.op = op.toLowerCase();
    }

    public String getName() {
        return op;
    }

    public void execute(RequestContext c) throws ApiException {
        if (op.equals("coreinstalllicense")) {
            throw new ApiException("Installing a licence is not supported: this driver has no licence server.");
        }
        if (op.equals("coreclearmetadatacache")) {
            ProviderHelper.getMetadataStore(c).closeAll();
            c.setValue("Success", "true");
            c.commitRow();
            return;
        }
        // Reached only by ops that need a table; an empty or missing TableName stops here, before
        // any metadata is read.
        String table = c.getString("TableName"), schema = c.getString("SchemaName");
        if (ConfigUtil.isNullOrEmpty(table)) {
            throw new ApiException("The input TableName is required.");
        }
        Vector<RequestParams> columns = ExactOnlineDataOps.columns(c, table, schema);
        if (op.equals("corelistindexes")) {
            // One row per column whose IsKey reads true; a table with no key column yields no rows
            // at all.
            for (RequestParams col : columns) {
                if (ConfigUtil.toBoolean(col.get("IsKey"), false)) {
                    c.setValue("IndexName", "PrimaryKey");
                    c.setValue("ColumnName", col.get("ColumnName"));
                    c.setValue("CatalogName", c.getConnection().getCatalog());
                    c.setValue("SchemaName", col.get("BaseSchemaName"));
                    c.setValue("TableName", col.get("TableName"));
                    c.setValue("IsUnique", "true");
                    c.setValue("IsPrimary", "true");
                    c.setValue("Type", "PRIMARYKEY");
                    c.setValue("SortOrder", "A");
                    c.commitRow();
                }
            }
            return;
        }
        // Any op name not matched above lands here, not only the schema op; the definition's row
        // supplies the script's header attributes.
        createSchema(c, ProviderHelper.loadTableDefinition(c.getConnection(), null, schema, table, true, true), columns);
    }

    /** Writes the script to FileName, else to the FileStream object, else as Base64 in FileData; sets Result. */
    private static void createSchema(RequestContext c, TableDefinition def, Vector<RequestParams> columns) throws ApiException {
        StringBuilder b = new StringBuilder("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\r\n  <rsb:info title=\"")
            .append(XmlElement.escape(def.getTableName(), true)).append('"');
        RequestParams row = def.getRow();
        // Every non-empty entry of the definition row except TableName, which is already written
        // as the title, becomes a header attribute.
        for (Enumeration<String> e = row.keys(); e.hasMoreElements(); ) {
            String k = e.nextElement();
            if (!k.equalsIgnoreCase("TableName") && !ConfigUtil.isNullOrEmpty(row.get(k))) {
                b.append(' ').append(k).append("=\"").append(XmlElement.escape(row.get(k), true)).append('"');
            }
        }
        b.append(">\r\n");
        for (RequestParams col : columns) {
            b.append("    <attr name=\"").append(XmlElement.escape(col.get("ColumnName"), true)).append("\" xs:type=\"")
                .append(xsType(col.get("DataTypeName"))).append('"');
            // A pair is written when its column value is non-empty, and the key pair only when
            // that value reads true: IsKey false is dropped, while IsKey true gives key="true".
            for (String[] a : ATTRS) {
                if (!ConfigUtil.isNullOrEmpty(col.get(a[0])) && !(a[1].equals("key") && !ConfigUtil.toBoolean(col.get(a[0]), false))) {
                    b.append(' ').append(a[1]).append("=\"").append(XmlElement.escape(col.get(a[0]), true)).append('"');
                }
            }
            b.append(" />\r\n");
        }
        b.append("  </rsb:info>\r\n  <rsb:set attr=\"tablename\" value=\"").append(XmlElement.escape(def.getTableName(), true)).append("\" />\r\n");
        String[][] methods = { { "GET", "GetOp", "exactonlineadoSelect" }, { "POST", "PostOp", "exactonlineadoAdd" },
            { "MERGE", "MergeOp", "exactonlineadoUpdate" }, { "DELETE", "DeleteOp", "exactonlineadoDelete" } };
        // Each method calls the op named by its input (GetOp, PostOp, MergeOp, DeleteOp), or the
        // third entry when that input is empty.
        for (String[] m : methods) {
            b.append("  <rsb:script method=\"").append(m[0]).append("\"><rsb:call op=\"")
                .append(XmlElement.escape(ConfigUtil.ifEmpty(c.getString(m[1]), m[2]), true)).append("\"><rsb:push /></rsb:call></rsb:script>\r\n");
        }
        String script = b.append("</rsb:script>\r\n").toString(), file = c.getString("FileName");
        Object stream = c.getObject("stream:FileStream");
        try {
            // FileName takes precedence over a stream; the stream is used only when it is an
            // OutputStream, and otherwise the script goes Base64-encoded into FileData.
            if (!ConfigUtil.isNullOrEmpty(file) || stream instanceof OutputStream) {
                OutputStream out = ConfigUtil.isNullOrEmpty(file) ? (OutputStream) stream : new FileOutputStream(file);
                out.write(ConfigUtil.toBytes(script));
                out.flush();
                // Only a stream opened here from FileName is closed; the caller's stream is
                // flushed but left open for its owner.
                if (out != stream) {
                    out.close();
                }
            } else {
                c.setValue("FileData", ConfigUtil.encodeBase64(script));
            }
        } catch (IOException e) {
            throw new ApiException("The schema could not be written: " + e.getMessage(), e);
        }
        c.setValue("Result", "Success");
        c.commitRow();
    }

    /** The script type name of an Edm type; a script-defined table's column already has its script type name. */
    private static String xsType(String edm) {
        // Strips the Edm. prefix and maps the rest: Edm.Int16 gives integer, Edm.Int64 long,
        // Edm.Double double. A name without the prefix (t equals edm), such as integer, is kept as
        // is. A prefixed unmapped name such as Edm.Guid gives string, and so does null.
        String t = edm == null ? "" : edm.replace("Edm.", "");
        return t.equals("Int32") || t.equals("Int16") || t.equals("Byte") ? "integer" : t.equals("Int64") ? "long"
            : t.equals("DateTime") || t.equals("DateTimeOffset") ? "datetime" : t.matches("Double|Decimal|Boolean|Time|Binary") ? t.toLowerCase()
            : t.length() > 0 && t.equals(edm) ? t : "string";
    }
}
