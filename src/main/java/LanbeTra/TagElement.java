package LanbeTra;

import java.util.Vector;

/**
 * One element of a parsed script: its name as written (prefix included, namespaces are not resolved), its
 * attributes in document order, its text, children and parent, where it comes from, and the runtime shared
 * by the whole tree. ScriptElement is the same node under the operation side's name; the parser makes those.
 */
public class TagElement {

    /** The script a tree comes from. */
    public static class Source {
        public String basePath;
        public String path;
        public String language;

        public Source(String path, String basePath, String language) {
            this.path = path;
            this.basePath = basePath;
            this.language = language;
        }
    }

    /** State shared by every element of one tree. */
    public static class Runtime {
        public CompiledScript currentScript;
    }

    public String name;
    public Source source;
    public Vector attributes = new Vector();
    public LocationInfo position;
    public String text = "";

    private final Vector<TagElement> children = new Vector<TagElement>();
    private TagElement parent;
    private Runtime runtime;

    public TagElement(String name, Source source, LocationInfo position) {
        this.name = name;
        // Never null after construction; a missing source becomes one with all fields null.
        this.source = source != null ? source : new Source(null, null, null);
        this.position = position;
    }

    public String getName() {
        return name;
    }

    /** The name without its prefix ("rsb:call" gives "call"). */
    public String getLocalName() {
        int colon = name == null ? -1 : name.indexOf(':');
        // A null name gives null. Only the first colon splits, so "a:b:c" gives "b:c".
        return colon < 0 ? name : name.substring(colon + 1);
    }

    public void addAttribute(String attrName, String value) {
        attributes.add(new ElementAttribute(attrName, value));
    }

    /** The value of the first attribute with this name (case ignored), or null. */
    public String getAttribute(String attrName) {
        for (int i = 0; i < attributes.size(); i++) {
            // Holds the ElementAttribute items from addAttribute. When a name repeats, the first
            // match wins.
            Attribute attr = (Attribute) attributes.elementAt(i);
            if (attr.getName().equalsIgnoreCase(attrName)) {
                return attr.getValue();
            }
        }
        return null;
    }

    public void addChild(TagElement child) {
        if (child != null) {
            // Null children are ignored. The child's parent is not set here; setParent must be
            // called so getRuntime reaches the root.
            children.add(child);
        }
    }

    public Vector<TagElement> getChildren() {
        return children;
    }

    public void setParent(TagElement parent) {
        this.parent = parent;
    }

    /** The runtime of the tree this element belongs to (the root's, created on first use). */
    public Runtime getRuntime() {
        if (parent != null) {
            // Only the root holds a runtime, so every element of one tree shares it. A runtime
            // made before setParent is no longer used afterwards.
            return parent.getRuntime();
        }
        if (runtime == null) {
            runtime = new Runtime();
        }
        return runtime;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
