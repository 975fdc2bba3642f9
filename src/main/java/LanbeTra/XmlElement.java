package LanbeTra;

import java.util.Vector;

/**
 * A node of the tree XmlPathBuilder builds: a name, a text value, attributes and children. When
 * an element has children its own text is not written. Values are XML-escaped unless encode is
 * off.
 */
public class XmlElement {
    private String name;
    private String value;
    private String namespaceUri;
    private boolean encode;
    private final Vector<String[]> attributes = new Vector<String[]>();
    private final Vector<XmlElement> children = new Vector<XmlElement>();

    /**
     * An element; when attrName is not empty the value is that attribute's value and the element
     * has no text.
     */
    public XmlElement(String name, String value, String attrName, String namespaceUri, boolean encode) {
        this.name = name;
        this.namespaceUri = namespaceUri;
        this.encode = encode;
        // Attribute form: the text stays empty, so the element is written self-closing unless it
        // gets children.
        if (attrName != null && attrName.length() > 0) {
            this.value = "";
            setAttribute(attrName, value);
        } else {
            this.value = value;
        }
    }

    public XmlElement(String name, String value) {
        this(name, value, null, null, true);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEncode(boolean encode) {
        this.encode = encode;
    }

    public Vector<XmlElement> getChildren() {
        return children;
    }

    public XmlElement getChild(int index) {
        return children.get(index);
    }

    public void addChild(XmlElement child) {
        children.add(child);
    }

    /** Sets an attribute; an empty or null name is ignored. */
    public void setAttribute(String attrName, String attrValue) {
        // A null or empty name adds nothing, which the constructor relies on when no attrName is
        // given.
        if (attrName == null || attrName.length() == 0) {
            return;
        }
        // An existing name, compared case-sensitively, is overwritten in place and keeps its
        // position.
        for (String[] a : attributes) {
            if (a[0].equals(attrName)) {
                a[1] = attrValue;
                return;
            }
        }
        attributes.add(new String[] { attrName, attrValue });
    }

    /** Drops the children and attributes, recursively. */
    public void dispose() {
        // Children are disposed before the lists are cleared, so the whole subtree is emptied.
        for (XmlElement child : children) {
            child.dispose();
        }
        children.clear();
        attributes.clear();
    }

    /** Writes the element; formatted puts each element on its own line, indented by two spaces per level. */
    public void appendTo(String indent, StringBuilder sb, boolean formatted) {
        // No line break when nothing has been written yet, so formatted output does not start with
        // one; if sb already holds text, the break is added.
        if (formatted && sb.length() > 0) {
            sb.append("\r\n").append(indent);
        }
        sb.append('<').append(name);
        // Written as a default namespace declaration ahead of the attributes.
        if (namespaceUri != null && namespaceUri.length() > 0) {
            sb.append(" xmlns=\"").append(escape(namespaceUri, true)).append('"');
        }
        for (String[] a : attributes) {
            // Attribute names are written as given; only values are escaped, and a null value is
            // written as "".
            sb.append(' ').append(a[0]).append("=\"").append(escape(a[1] == null ? "" : a[1], true)).append('"');
        }
        if (children.isEmpty()) {
            // A null or empty text with no children gives "<name/>" rather than an empty pair of
            // tags.
            if (value == null || value.length() == 0) {
                sb.append("/>");
                return;
            }
            // With encode off the text is written raw, so it must already be well-formed XML.
            sb.append('>').append(encode ? escape(value, false) : value);
        } else {
            // The element's own text is not written once it has children.
            sb.append('>');
            for (XmlElement child : children) {
                // Each level adds two spaces; the indent is used only when formatted.
                child.appendTo(indent + "  ", sb, formatted);
            }
            if (formatted) {
                // The closing tag goes on its own line at the element's own indent.
                sb.append("\r\n").append(indent);
            }
        }
        sb.append("</").append(name).append('>');
    }

    /**
     * Apostrophes are never escaped here; XmlUtil.escape adds that. For instance, escape("a<\"b",
     * true) gives "a&lt;&quot;b", and with attribute false "a&lt;\"b".
     */
    static String escape(String s, boolean attribute) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append(attribute ? "&quot;" : "\""); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Unformatted: no line breaks or indentation.
        appendTo("", sb, false);
        return sb.toString();
    }
}
