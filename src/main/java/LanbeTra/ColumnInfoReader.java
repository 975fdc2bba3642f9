/*
 * Turns the named catalog script into column descriptions for one table: the script text is parsed
 * as XML, each attr element directly under an info element becomes one ColumnInfo, and the list is
 * returned in document order; a missing script fails with ApiException.
 */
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
        // Every element in document order is visited, and elements are matched by local name, so a
        // namespace prefix on attr or info does not stop a match.
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (!"attr".equals(ResponseParser.localName(e)) || !"info".equals(ResponseParser.localName(e.getParentNode()))) {
                continue;
            }
            String type = e.getAttribute("xs:type");
            // getAttribute gives "" for an absent attribute, so a column with no xs:type is typed
            // as string.
            if (type.length() == 0) {
                type = "string";
            }
            ColumnInfo column = new ColumnInfo(tableName, e.getAttribute("name"), type, ColumnDescriptor.toSqlType(type));
            column.setKey("true".equalsIgnoreCase(e.getAttribute("key")));
            column.setReadOnly("true".equalsIgnoreCase(e.getAttribute("IsReadOnly")) || "true".equalsIgnoreCase(e.getAttribute("readonly")));
            column.setRequired("true".equalsIgnoreCase(e.getAttribute("other:isRequired")));
            // An empty description attribute falls back to desc, which may itself be "".
            column.setDescription(e.getAttribute("description").length() > 0 ? e.getAttribute("description") : e.getAttribute("desc"));
            if (e.getAttribute("references").length() > 0) {
                column.setReferences(e.getAttribute("references"));
            }
            column.setFilterable(true);
            // hasAttribute is used so that an other:internalname that is present but empty is kept
            // as the internal name rather than falling back to name.
            column.setInternalName(e.hasAttribute("other:internalname") ? e.getAttribute("other:internalname") : e.getAttribute("name"));
            NamedNodeMap attrs = e.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                Node a = attrs.item(j);
                // Attributes already read above, such as other:isRequired, are copied here as
                // well.
                if (a.getNodeName().startsWith("other:")) {
                    column.setProperty(a.getNodeName(), a.getNodeValue());
                }
            }
            columns.add(column);
        }
        return columns;
    }
}
