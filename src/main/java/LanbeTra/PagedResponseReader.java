package LanbeTra;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads one page of an XML download. mapFields names values by path (/eExact/Topics/Topic@count
 * → Count): every value found is gathered in getFieldValues() under its name. mapArrays names
 * elements kept whole (/eExact/GLTransactions → responseObject): each one found becomes a record
 * (getRecords()) holding the element's XML text under that name. Paths compare without case.
 */
public class PagedResponseReader {
    private final RequestContext context;
    private final Hashtable<String, String> arrays = new Hashtable<String, String>();
    private final Hashtable<String, String> fields = new Hashtable<String, String>();
    private String rootPath = "";
    private final Vector<RequestParams> records = new Vector<RequestParams>();
    private final Hashtable<String, Vector<String>> fieldValues = new Hashtable<String, Vector<String>>();

    public PagedResponseReader(RequestContext context) {
        this.context = context;
    }

    public void mapArrays(Hashtable map) {
        copy(map, arrays);
    }

    /** Names values by path; rootPath is the document's root element path. */
    public void mapFields(Hashtable map, String rootPath, boolean append) {
        if (!append) {
            fields.clear();
        }
        copy(map, fields);
        this.rootPath = rootPath == null ? "" : rootPath;
    }

    private static void copy(Hashtable from, Hashtable<String, String> to) {
        if (from == null) {
            return;
        }
        for (Enumeration e = from.keys(); e.hasMoreElements(); ) {
            Object k = e.nextElement();
            to.put(String.valueOf(k).toLowerCase(), String.valueOf(from.get(k)));
        }
    }

    public void parse(String xml) throws ApiException {
        records.clear();
        fieldValues.clear();
        if (xml == null || xml.trim().length() == 0) {
            return;
        }
        Document doc = ResponseParser.parseXml(xml);
        Element root = doc.getDocumentElement();
        if (rootPath.length() > 0 && !("/" + root.getNodeName()).equalsIgnoreCase(rootPath)) {
            return;
        }
        walk(root, "/" + root.getNodeName());
    }

    private void walk(Element e, String path) throws ApiException {
        String lower = path.toLowerCase();
        String arrayName = arrays.get(lower);
        if (arrayName != null) {
            RequestParams record = new RequestParams();
            record.set(arrayName, serialize(e));
            records.add(record);
        }
        String fieldName = fields.get(lower);
        if (fieldName != null) {
            add(fieldName, e.getTextContent());
        }
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            String attrName = fields.get(lower + "@" + a.getNodeName().toLowerCase());
            if (attrName != null) {
                add(attrName, a.getNodeValue());
            }
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                walk((Element) n, path + "/" + n.getNodeName());
            }
        }
    }

    private void add(String name, String value) {
        Vector<String> values = fieldValues.get(name);
        if (values == null) {
            values = new Vector<String>();
            fieldValues.put(name, values);
        }
        values.add(value == null ? "" : value);
    }

    private static String serialize(Element e) throws ApiException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(e), new StreamResult(w));
            return w.toString();
        } catch (Exception ex) {
            throw new ApiException("The XML element could not be written: " + ex.getMessage(), ex);
        }
    }

    public Vector<RequestParams> getRecords() {
        return records;
    }

    public Hashtable<String, Vector<String>> getFieldValues() {
        return fieldValues;
    }

    public RequestContext getContext() {
        return context;
    }
}
