/*
 * Builds lookup tables from an EDMX document in one pass: parse visits every element, records each
 * entity type's properties and keys, and maps each entity set to its type. getColumns and getKeys
 * resolve a name through the set map first, then use it as a type name. All keys are lower-cased,
 * so lookups ignore case.
 */
package LanbeTra;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The parsed $metadata (EDMX) of one service endpoint: its entity types with their properties and
 * keys, and its entity sets. Also the table information of a column listing (whether it came from
 * the cache, and its key column).
 */
public class TableMetadata {
    private final Hashtable<String, Vector<ColumnSpec>> entityTypes = new Hashtable<String, Vector<ColumnSpec>>();
    private final Hashtable<String, Vector<String>> entityKeys = new Hashtable<String, Vector<String>>();
    private final Hashtable<String, String> entitySets = new Hashtable<String, String>();
    private boolean cached;
    private String keyColumn;

    public TableMetadata() {
    }

    /** Reads EntityType (Key/PropertyRef, Property) and EntitySet elements of an EDMX document. */
    public static TableMetadata parse(String edmx) throws ApiException {
        TableMetadata meta = new TableMetadata();
        Document doc = ResponseParser.parseXml(edmx);
        // Every element in document order, matched by local name so namespace prefixes do not
        // matter.
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            String name = ResponseParser.localName(e);
            if ("EntityType".equals(name)) {
                meta.readEntityType(e);
            } else if ("EntitySet".equals(name)) {
                String type = e.getAttribute("EntityType");
                int dot = type.lastIndexOf('.');
                // The set's type is stored without its namespace: "Ns.Account" becomes "Account",
                // and a type name without a dot stays whole.
                meta.entitySets.put(e.getAttribute("Name").toLowerCase(), dot >= 0 ? type.substring(dot + 1) : type);
            }
        }
        return meta;
    }

    private void readEntityType(Element type) {
        String typeName = type.getAttribute("Name");
        Vector<ColumnSpec> columns = new Vector<ColumnSpec>();
        Vector<String> keys = new Vector<String>();
        // Only direct children are read; Key and Property elements nested deeper are ignored.
        for (Node n = type.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) n;
            String name = ResponseParser.localName(e);
            if ("Key".equals(name)) {
                for (Node k = e.getFirstChild(); k != null; k = k.getNextSibling()) {
                    if (k.getNodeType() == Node.ELEMENT_NODE) {
                        keys.add(((Element) k).getAttribute("Name"));
                    }
                }
            } else if ("Property".equals(name)) {
                ColumnSpec spec = new ColumnSpec(e.getAttribute("Name"), e.getAttribute("Type"));
                // A property is nullable unless the attribute is "false" in any case; a missing
                // attribute reads as "" and counts as nullable.
                spec.nullable = !"false".equalsIgnoreCase(e.getAttribute("Nullable"));
                // DOM returns "" for a missing attribute, so emptyToNull turns absent facets into
                // null.
                spec.maxLength = emptyToNull(e.getAttribute("MaxLength"));
                spec.precision = emptyToNull(e.getAttribute("Precision"));
                spec.scale = emptyToNull(e.getAttribute("Scale"));
                columns.add(spec);
            }
        }
        // Keys are matched only after all children are read, so Key may appear before or after the
        // properties.
        for (ColumnSpec spec : columns) {
            spec.isKey = keys.contains(spec.name);
        }
        // A later type with the same name in any case replaces the earlier one.
        entityTypes.put(typeName.toLowerCase(), columns);
        entityKeys.put(typeName.toLowerCase(), keys);
    }

    private static String emptyToNull(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    private String typeOf(String name) {
        if (name == null) {
            return null;
        }
        String type = entitySets.get(name.toLowerCase());
        return type != null ? type.toLowerCase() : name.toLowerCase();
    }

    /** The properties of an entity set or entity type (by name, any case); empty when unknown. */
    public Vector<ColumnSpec> getColumns(String name) {
        // String.valueOf turns a null name into the key "null" rather than letting Hashtable
        // throw; the stored vector itself is returned, so changes to it change this metadata.
        Vector<ColumnSpec> columns = entityTypes.get(String.valueOf(typeOf(name)));
        return columns == null ? new Vector<ColumnSpec>() : columns;
    }

    public Vector<String> getKeys(String name) {
        Vector<String> keys = entityKeys.get(String.valueOf(typeOf(name)));
        return keys == null ? new Vector<String>() : keys;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }
}
