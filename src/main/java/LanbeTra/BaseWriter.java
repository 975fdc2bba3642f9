/*
 * Turns an XML document into values in a WriterContext, keyed by the slash path of each element
 * and attribute. parse feeds SAX events into startElement and endElement, which keep three stacks
 * in step: elementPath for the path text, indexStack for each element's position among same-named
 * siblings, and childSeen to tell leaf elements from containers. Text chunks pile up until a leaf
 * element ends, and then handleValue writes them. Attributes are written when their element
 * starts, but only while the target is not mapping. A path found in pathMap is mapped under its
 * name. Any other value is put under its path only when the target is mapping and either no map is
 * loaded or mappingEnabled is on. The first error is stored in error, later events are ignored,
 * and parse throws it at the end.
 */
package LanbeTra;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A writer that reads XML events and maps element and attribute paths (/a/b, /a/b@attr) to
 * names through a path map, putting the values into a WriterContext. parse drives it with SAX.
 *
 * The events come in two vocabularies, both served here: startElement/endElement (name, xmlns,
 * prefix, isNil) are the entry points; each calls onElementStart/onElementEnd (localName, qName,
 * path, hasAttributes) while the element's path is current. Text arrives through onTextValue
 * (which writes it with writeText) and, for a leaf element, is handed to handleText when the
 * element ends. Fields with two names (attributes/attributeList, text/textBuffer,
 * target/writer, pathMap/pathNames) are one object each.
 */
public class BaseWriter {
    protected RequestContext context;
    protected int pathOptions = 0;
    protected boolean hasPathMap = false;
    protected Hashtable<String, String> pathMap = new Hashtable<String, String>();
    /**
     * This is the same Hashtable as pathMap, so loadPaths filling pathMap also changes what
     * initPathTracking tests.
     */
    protected Hashtable<String, String> pathNames = pathMap;
    protected Hashtable filterPaths = new Hashtable();
    protected Hashtable ignoredPaths = new Hashtable();
    protected Exception error;
    protected PathBuilder elementPath = new PathBuilder(0);
    protected WriterContext target;
    protected WriterContext writer;
    protected IndexStack indexStack = new IndexStack();
    protected Object arrayNode;
    /**
     * Holds the paths of second and later same-named siblings, each with the value "".
     * resetIndexes removes them.
     */
    protected Hashtable<String, String> arrayPaths = new Hashtable<String, String>();
    protected String elementName = "";
    protected String currentPath = "";
    protected AttributeList attributes = new AttributeList();
    protected AttributeList attributeList = attributes;
    protected boolean omitText = false;
    protected StringBuilder text = new StringBuilder();
    protected StringBuilder textBuffer = text;
    /** With a path map, also keep unmapped values (under their paths). */
    protected boolean mappingEnabled = false;
    protected boolean skipArrayItems = false;
    protected boolean trackingEnabled = false;
    protected boolean attributesEnabled = true;
    private final Hashtable<String, Integer> attributePaths = new Hashtable<String, Integer>();
    /**
     * Holds one flag per open element, set once a child element starts. An element whose flag is
     * still false when it ends is a leaf.
     */
    private final Vector<Boolean> childSeen = new Vector<Boolean>();
    private boolean hasText = false;

    /**
     * Attaching a fresh WriterContext here means target is never null before parse; attach can
     * replace it later.
     */
    public BaseWriter(RequestContext context) throws ApiException {
        this.context = context;
        attach(new WriterContext());
    }

    public void attach(WriterContext cxt) {
        this.target = cxt;
        this.writer = cxt;
    }

    // ---- configuration

    public void loadPaths(Hashtable pathlist) throws ApiException {
        loadPaths(pathlist, true);
    }

    /** Sets the path map (path → name); with track, tracking of the mapped paths starts too. */
    public void loadPaths(Hashtable pathlist, boolean track) throws ApiException {
        // The map is cleared first, so paths from an earlier call do not survive. A null or empty
        // pathlist leaves hasPathMap false.
        pathMap.clear();
        if (pathlist != null) {
            for (Enumeration e = pathlist.keys(); e.hasMoreElements(); ) {
                Object k = e.nextElement();
                pathMap.put(String.valueOf(k), String.valueOf(pathlist.get(k)));
            }
        }
        hasPathMap = !pathMap.isEmpty();
        if (track) {
            // Passes the current filterPaths back in, which keeps that table and only recomputes
            // trackingEnabled from the new map.
            initPathTracking(filterPaths);
        }
    }

    public void initPathTracking(Hashtable paths) throws ApiException {
        this.filterPaths = paths == null ? new Hashtable() : paths;
        // Tracking is on only when the path map has entries.
        this.trackingEnabled = !pathNames.isEmpty();
    }

    /** Paths whose whole content is gathered as text (see ResultSetTracker). */
    public void collectArrayPaths(Hashtable matches) throws ApiException {
    }

    /**
     * The entries of matches whose path matches one of filters (PathUtil.matches, or equality
     * when exact); all of them when filters is empty.
     */
    public Hashtable matchPaths(Hashtable matches, Hashtable filters, boolean exact) {
        Hashtable result = new Hashtable();
        if (matches == null) {
            return result;
        }
        for (Enumeration e = matches.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            String path = String.valueOf(key);
            // A null or empty filters table keeps every entry. Otherwise the loop stops at the
            // first filter that matches; with exact, "/a/b" keeps "/a/b" but drops "/a/b/c".
            boolean ok = filters == null || filters.isEmpty();
            if (!ok) {
                for (Enumeration f = filters.keys(); f.hasMoreElements() && !ok; ) {
                    String filter = String.valueOf(f.nextElement());
                    ok = exact ? filter.equals(path) : PathUtil.matches(filter, path);
                }
            }
            if (ok) {
                result.put(key, matches.get(key));
            }
        }
        return result;
    }

    /** Forgets which paths repeat, except staticKeys. */
    public void resetIndexes(ArrayList<String> staticKeys) throws ApiException {
        for (Enumeration<String> e = arrayPaths.keys(); e.hasMoreElements(); ) {
            String k = e.nextElement();
            // A null staticKeys removes every recorded repeat path.
            if (staticKeys == null || !staticKeys.contains(k)) {
                arrayPaths.remove(k);
            }
        }
    }

    public void setRecording(boolean enable) {
    }

    /** Ends the current record. */
    public void flush() throws ApiException {
        target.endRecord();
    }

    // ---- driving

    /** Reads a whole document; the first error met while reading is thrown at the end. */
    public void parse(String xml) throws ApiException {
        try {
            SAXParserFactory f = SAXParserFactory.newInstance();
            // With namespaces off, qName keeps its prefix and xmlns declarations arrive as
            // ordinary attributes, which the loop below sorts out.
            f.setNamespaceAware(false);
            SAXParser parser = f.newSAXParser();
            parser.parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts) {
                    attributes.clear();
                    String xmlns = null;
                    boolean nil = false;
                    for (int i = 0; i < atts.getLength(); i++) {
                        String n = atts.getQName(i);
                        // The default namespace is kept and prefixed declarations are dropped. Any
                        // attribute ending in ":nil" or ":null" is also not kept; a value of
                        // "true" (as in xsi:nil="true") marks the element nil, so it maps to null.
                        if (n.equals("xmlns")) {
                            xmlns = atts.getValue(i);
                        } else if (n.startsWith("xmlns:")) {
                            continue;
                        } else if (n.endsWith(":nil") || n.endsWith(":null")) {
                            nil = "true".equals(atts.getValue(i));
                        } else {
                            attributes.add(n, atts.getValue(i));
                        }
                    }
                    // Splits at the first colon: "d:Name" gives prefix "d" and name "Name", while
                    // a name with no colon gets an empty prefix.
                    int colon = qName.indexOf(':');
                    String prefix = colon >= 0 ? qName.substring(0, colon) : "";
                    String name = colon >= 0 ? qName.substring(colon + 1) : qName;
                    BaseWriter.this.startElement(name, xmlns, prefix, nil);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    int colon = qName.indexOf(':');
                    String prefix = colon >= 0 ? qName.substring(0, colon) : "";
                    String name = colon >= 0 ? qName.substring(colon + 1) : qName;
                    BaseWriter.this.endElement(name, null, prefix, false);
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    // Once an error is stored, later text is dropped.
                    if (error != null) {
                        return;
                    }
                    try {
                        onTextValue(new String(ch, start, length));
                    } catch (Exception e) {
                        error = e;
                    }
                }
            });
            // This runs only when SAX finished without throwing, so a broken document ends no
            // record.
            onDocumentEnd();
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiException("The XML could not be read: " + e.getMessage(), e);
        }
        if (error != null) {
            // Holds an error caught inside a handler callback, where the SAX interface cannot
            // throw ApiException.
            throw ExceptionWrapper.wrap(error);
        }
    }

    public void startElement(String name, String xmlns, String prefix, boolean isNil) {
        if (error != null) {
            return;
        }
        // Marks the parent as having a child, so it will not be treated as a leaf when it ends.
        if (!childSeen.isEmpty()) {
            childSeen.set(childSeen.size() - 1, Boolean.TRUE);
        }
        childSeen.add(Boolean.FALSE);
        elementName = name;
        int index = indexStack.enter(name);
        elementPath.push(name);
        // Index 0 is the first sibling of that name under the same parent. In <r><i/><i/></r>,
        // only the second i gets index 1 and is recorded as an array path.
        if (index > 0) {
            elementPath.setArrayItem(true);
            arrayPaths.put(elementPath.toString(), "");
        }
        currentPath = elementPath.toString();
        // Clears text gathered so far, so a parent's text written before this child is dropped.
        text.setLength(0);
        hasText = false;
        omitText = isNil;
        String qName = prefix == null || prefix.length() == 0 ? name : prefix + ":" + name;
        onElementStart(name, qName, currentPath, attributes.count() > 0);
        // Stores an attribute write failure in error instead of throwing; the next event then
        // returns early.
        if (!target.isMapping()) {
            try {
                writeAttributes();
            } catch (Exception e) {
                error = e;
            }
        }
    }

    public void endElement(String name, String xmlns, String prefix, boolean isNil) {
        if (error != null) {
            return;
        }
        // An end with no open flag, as with unbalanced calls, counts as a leaf. Otherwise this
        // pops the element's own flag.
        boolean leaf = childSeen.isEmpty() || !childSeen.remove(childSeen.size() - 1).booleanValue();
        try {
            if (leaf) {
                // handleText must run before elementPath.pop below, because handleValue reads the
                // element's own path.
                handleText(name);
            }
        } catch (Exception e) {
            error = e;
            return;
        }
        String qName = prefix == null || prefix.length() == 0 ? name : prefix + ":" + name;
        String path = elementPath.toString();
        onElementEnd(name, qName, path, attributes.count() > 0);
        // With a nonempty root path, each element whose path equals it, ignoring case, closes one
        // record, so repeated root elements give one record each.
        if (target.rootPath().length() > 0 && target.rootPath().equalsIgnoreCase(path)) {
            target.endRecord();
        }
        // Pops in the reverse order of startElement's pushes, leaving currentPath at the parent.
        elementPath.pop();
        indexStack.exit();
        currentPath = elementPath.toString();
        text.setLength(0);
        hasText = false;
        omitText = false;
    }

    public void onElementStart(String localName, String qName, String path, boolean hasAttributes) {
        currentPath = path;
    }

    public void onElementEnd(String localName, String qName, String path, boolean hadAttributes) {
    }

    protected void onDocumentEnd() throws ApiException {
        flush();
    }

    protected void onTextValue(String chunk) throws ApiException {
        writeText(chunk, false);
    }

    /** Adds text to the element's text; raw text (kept inside a gathered array) is not mapped. */
    protected void writeText(String chunk, boolean raw) throws ApiException {
        // SAX may split one text value over several characters calls, so chunks are appended until
        // the element ends.
        text.append(chunk);
        if (!raw) {
            hasText = true;
        }
    }

    // ---- mapping

    protected void writeAttributes() throws ApiException {
        for (int i = 0; i < attributes.count(); i++) {
            // Builds the attribute's path from the element's path, then pops it again so
            // elementPath still ends at the element.
            elementPath.pushAttribute(attributes.name(i));
            String path = elementPath.toString();
            elementPath.pop();
            addAttributePath(path, i);
            handleAttribute(path, attributes.name(i), attributes.value(i));
        }
    }

    protected void addAttributePath(String path, int attrIndex) {
        attributePaths.put(path, Integer.valueOf(attrIndex));
    }

    protected void handleText(String name) throws ApiException {
        handleValue(name, false);
    }

    /** Maps the element's text by its path; handled: a subclass has put the unmapped value already. */
    protected void handleValue(String name, boolean handled) throws ApiException {
        // An element with no text is skipped unless it is nil. A nil element maps null, and an
        // element whose text arrived only raw is still written, since its text is not empty.
        if (!hasText && text.length() == 0 && !omitText) {
            return;
        }
        String path = elementPath.toString();
        String value = omitText ? null : text.toString();
        // The path map wins. An unmapped value is put only when no subclass has handled it.
        if (hasPathMap && pathMap.containsKey(path)) {
            target.map(path, pathMap.get(path), value);
        } else if (!handled && target.isMapping() && (!hasPathMap || mappingEnabled)) {
            target.put(path, value);
        }
    }

    protected void handleAttribute(String attributePath, String name, String value) throws ApiException {
        writeAttribute(attributePath, name, value, false);
    }

    protected void writeAttribute(String path, String name, String value, boolean handled) throws ApiException {
        if (hasPathMap && pathMap.containsKey(path)) {
            target.map(path, pathMap.get(path), value);
        } else if (!handled && target.isMapping() && (!hasPathMap || mappingEnabled)) {
            target.put(path, value);
        }
    }

    /**
     * The index of each open element among its same-named siblings (0 for the first), by depth.
     */
    public static class IndexStack {
        private final Vector<Integer> indexes = new Vector<Integer>();
        private final Vector<Hashtable<String, Integer>> counts = new Vector<Hashtable<String, Integer>>();

        public IndexStack() {
            // The bottom table counts top-level elements. Each enter pushes a fresh table, so
            // numbering restarts under every parent: in <a><b/></a><a><b/></a>, the second a gets
            // 1 but its b gets 0.
            counts.add(new Hashtable<String, Integer>());
        }

        /** Enters a child element named name; returns its index. */
        public int enter(String name) {
            Hashtable<String, Integer> siblings = counts.get(counts.size() - 1);
            Integer n = siblings.get(name);
            int index = n == null ? 0 : n.intValue();
            siblings.put(name, Integer.valueOf(index + 1));
            indexes.add(Integer.valueOf(index));
            counts.add(new Hashtable<String, Integer>());
            return index;
        }

        public void exit() {
            // exit on an empty stack does nothing, so an extra call cannot throw.
            if (!indexes.isEmpty()) {
                indexes.remove(indexes.size() - 1);
                counts.remove(counts.size() - 1);
            }
        }

        public int size() {
            return indexes.size();
        }

        /** The index at depth position (0 is the root); 0 outside the stack. */
        public int get(int position) {
            return position >= 0 && position < indexes.size() ? indexes.get(position).intValue() : 0;
        }

        public int getIndexAt(int position) {
            return get(position);
        }

        public int current() {
            // On an empty stack the position is -1, which get turns into 0.
            return get(indexes.size() - 1);
        }

        public int getIndex() {
            return current();
        }
    }

    /** The attributes of the element being started. */
    public static class AttributeList {
        /**
         * Each entry is a {name, value} pair, kept in document order.
         */
        private final Vector<String[]> items = new Vector<String[]>();

        public void add(String name, String value) {
            items.add(new String[] { name, value });
        }

        public void clear() {
            items.clear();
        }

        public int count() {
            return items.size();
        }

        public String name(int i) {
            return items.get(i)[0];
        }

        public String value(int i) {
            return items.get(i)[1];
        }

        public String getName(int i) {
            return name(i);
        }

        public String getValue(int i) {
            return value(i);
        }
    }
}
