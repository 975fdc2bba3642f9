package LanbeTra;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the columns of a table from the attr elements of its script's info block (in
 * RsbScriptCatalog): name, xs:type, key, IsReadOnly, description, references, and every other:*
 * attribute as an extra property.
 */
public class ColumnInfoReader {
    public static List<ColumnInfo> readColumns(String tableName, String scriptName, ExactConnectionSettings settings) throws ApiException {
        String script = RsbScriptCatalog.getExactOnlineCatalog().getScript(scriptName);
        if (script == null) {
            throw new ApiException("The script " + scriptName + " was not found.");
        }
        Document doc = ResponseParser.parseXml(script);
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (!"attr".equals(ResponseParser.localName(e)) || !"info".equals(ResponseParser.localName(e.getParentNode()))) {
                continue;
            }
            String type = e.getAttribute("xs:type");
            if (type.length() == 0) {
                type = "string";
            }
            ColumnInfo column = new ColumnInfo(tableName, e.getAttribute("name"), type, jdbcType(type));
            column.setKey("true".equalsIgnoreCase(e.getAttribute("key")));
            column.setReadOnly("true".equalsIgnoreCase(e.getAttribute("IsReadOnly")) || "true".equalsIgnoreCase(e.getAttribute("readonly")));
            column.setRequired("true".equalsIgnoreCase(e.getAttribute("other:isRequired")));
            column.setDescription(e.getAttribute("description").length() > 0 ? e.getAttribute("description") : e.getAttribute("desc"));
            if (e.getAttribute("references").length() > 0) {
                column.setReferences(e.getAttribute("references"));
            }
            column.setFilterable(true);
            NamedNodeMap attrs = e.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                Node a = attrs.item(j);
                if (a.getNodeName().startsWith("other:")) {
                    column.setProperty(a.getNodeName(), a.getNodeValue());
                }
            }
            columns.add(column);
        }
        return columns;
    }

    /** The java.sql.Types code of a script type name (string, integer, datetime, ...). */
    static int jdbcType(String type) {
        String t = type.toLowerCase();
        if (t.equals("int") || t.equals("integer") || t.equals("int32")) {
            return java.sql.Types.INTEGER;
        } else if (t.equals("long") || t.equals("bigint") || t.equals("int64")) {
            return java.sql.Types.BIGINT;
        } else if (t.equals("double") || t.equals("float")) {
            return java.sql.Types.DOUBLE;
        } else if (t.equals("decimal")) {
            return java.sql.Types.DECIMAL;
        } else if (t.equals("bool") || t.equals("boolean")) {
            return java.sql.Types.BOOLEAN;
        } else if (t.equals("datetime") || t.equals("timestamp")) {
            return java.sql.Types.TIMESTAMP;
        } else if (t.equals("date")) {
            return java.sql.Types.DATE;
        } else if (t.equals("time")) {
            return java.sql.Types.TIME;
        } else if (t.equals("binary")) {
            return java.sql.Types.BINARY;
        }
        return java.sql.Types.VARCHAR;
    }
}
