/*
 * Builds the DOM without namespace awareness, so element names keep their prefixes. localName
 * strips them before matching, and m:null is read as a literal attribute name. A root named entry
 * yields one record. Any other root has only its direct children scanned for entries and a next
 * link. flatten walks each entry recursively, building the underscore paths.
 */
package LanbeTra;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Turns an OData v2 Atom response into records: one per entry (a feed) or one (a single entry).
 * A record's names are the element path below the entry joined by '_' in lower case
 * (content_properties_code); elements marked m:null="true" are left out. The feed's
 * link rel="next" is added to every record as meta:nextpage.
 */
public class ResponseParser {
    public ResponseParser() {
    }

    public Vector<RequestParams> parse(String text) throws ApiException {
        Vector<RequestParams> records = new Vector<RequestParams>();
        // Empty or whitespace-only text returns an empty vector without parsing.
        if (text == null || text.trim().length() == 0) {
            return records;
        }
        Document doc = parseXml(text);
        Element root = doc.getDocumentElement();
        if ("entry".equals(localName(root))) {
            RequestParams record = new RequestParams();
            flatten(root, "", record);
            records.add(record);
            return records;
        }
        String nextPage = null;
        // Entries nested below the root's direct children are not found. If there are several next
        // links, the last one wins.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) n;
            String name = localName(e);
            if ("link".equals(name) && "next".equals(e.getAttribute("rel"))) {
                nextPage = e.getAttribute("href");
            } else if ("entry".equals(name)) {
                RequestParams record = new RequestParams();
                flatten(e, "", record);
                records.add(record);
            }
        }
        // Added after the whole loop, so entries that come before the link element also get
        // meta:nextpage.
        if (nextPage != null && nextPage.length() > 0) {
            for (RequestParams record : records) {
                record.set("meta:nextpage", nextPage);
            }
        }
        return records;
    }

    static Document parseXml(String text) throws ApiException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // With namespaces off, getAttribute("m:null") in flatten matches only when that exact
            // prefix is used.
            f.setNamespaceAware(false);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            return b.parse(new InputSource(new StringReader(text)));
        } catch (Exception e) {
            // Any builder or parse failure becomes an ApiException, with the cause kept.
            throw new ApiException("The response is not valid XML: " + e.getMessage(), e);
        }
    }

    /**
     * e.g. d:Code gives Code, and a name without a colon comes back unchanged.
     */
    static String localName(Node n) {
        String name = n.getNodeName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    private static void flatten(Element parent, String prefix, RequestParams record) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) n;
            String name = localName(e).toLowerCase();
            // Link elements are skipped at every depth, so they never become values.
            if ("link".equals(name)) {
                continue;
            }
            // Two leaves with the same path overwrite each other, and the last value is kept.
            String path = prefix.length() == 0 ? name : prefix + "_" + name;
            if (hasElementChildren(e)) {
                flatten(e, path, record);
            } else if (!"true".equals(e.getAttribute("m:null"))) {
                record.set(path, e.getTextContent());
            }
        }
    }

    /**
     * Only element children count, so an element holding just text is a leaf.
     */
    private static boolean hasElementChildren(Element e) {
        NodeList list = e.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }
}
