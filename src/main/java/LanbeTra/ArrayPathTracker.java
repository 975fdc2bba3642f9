package LanbeTra;

/**
 * Gathers the XML text of one item of a repeated element found under path: start opens the
 * element, addAttribute adds to its start tag, append adds (escaped) text, finish closes it.
 */
public class ArrayPathTracker {
    private final String path;
    private final boolean useDefaults;
    private final StringBuilder text = new StringBuilder();
    private String elementName;
    /**
     * True while the start tag is still open. Attributes can then still be added, and an empty
     * item can still collapse to <name/>.
     */
    private boolean startOpen = false;

    public ArrayPathTracker(String path, boolean useDefaults) {
        this.path = path;
        this.useDefaults = useDefaults;
    }

    public String getPath() {
        return path;
    }

    public void start(String qName) {
        // Ends any open start tag first, so a nested element starts inside its parent's content.
        closeStart();
        elementName = qName;
        text.append('<').append(qName);
        startOpen = true;
    }

    public void addAttribute(String name, String value) {
        // Attributes that arrive after the start tag has closed are dropped, since they can no
        // longer join it.
        if (startOpen) {
            text.append(' ').append(name).append("=\"").append(XmlElement.escape(value == null ? "" : value, true)).append('"');
        }
    }

    public void append(String value) {
        closeStart();
        if (value != null) {
            text.append(XmlElement.escape(value, false));
        }
    }

    /** Closes the element started last (an empty item becomes <name/> when useDefaults is on). */
    public void finish() {
        // A finish with no element started since the last one does nothing.
        if (elementName == null) {
            return;
        }
        // If no text or child has closed the start tag, a useDefaults item ends as <name/>.
        // Otherwise it gets a full end tag.
        if (startOpen && useDefaults) {
            text.append("/>");
            startOpen = false;
        } else {
            closeStart();
            text.append("</").append(elementName).append('>');
        }
        elementName = null;
    }

    private void closeStart() {
        if (startOpen) {
            text.append('>');
            startOpen = false;
        }
    }

    public void close() {
        finish();
    }

    public void reset() {
        // Clears the gathered text for the next item; path and useDefaults are kept.
        text.setLength(0);
        elementName = null;
        startOpen = false;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
