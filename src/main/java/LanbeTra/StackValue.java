package LanbeTra;

import java.util.Stack;

/**
 * One entry of a ValueStack: a key (the path being captured) and the markup built under it. append opens an
 * element, replace adds an attribute to the element just opened, mark gives the text of the innermost open element,
 * finish closes it. The entry is complete once every element it opened is closed again. With includeOuter false,
 * the tags of the outermost element are left out, so only its content is kept.
 */
public class StackValue {
    private final String key;
    private final boolean includeOuter;
    private final StringBuilder text = new StringBuilder();
    private final Stack<String> open = new Stack<String>();
    private final Stack<String> pendingText = new Stack<String>();
    private boolean startTagOpen;
    private boolean started;
    private boolean complete;

    public StackValue(String key, boolean includeOuter) {
        this.key = key;
        this.includeOuter = includeOuter;
    }

    public String getKey() {
        return key;
    }

    public boolean isComplete() {
        return complete;
    }

    private boolean writesTags() {
        // open.size() counts the element being handled. With includeOuter false, append("a"),
        // append("b"), mark("x"), finish, finish gives "<b>x</b>".
        return includeOuter || open.size() > 1;
    }

    private void closeStartTag() {
        if (startTagOpen) {
            if (writesTags()) {
                text.append('>');
            }
            startTagOpen = false;
        }
    }

    /** Opens an element named name inside the current one. */
    public void append(String name) throws ProcessingException {
        if (complete) {
            throw new ProcessingException("The value for " + key + " is already complete.");
        }
        if (!open.isEmpty()) {
            // The parent's pending text is written before the child opens, so it comes ahead of
            // the child's tags.
            flushText();
        }
        closeStartTag();
        open.push(name);
        // Each open element has one pendingText slot, so the two stacks always have the same
        // depth.
        pendingText.push("");
        started = true;
        if (writesTags()) {
            text.append('<').append(name);
        }
        startTagOpen = true;
    }

    /** Adds the attribute name="value" to the element just opened; ignored once its start tag is closed. */
    public void replace(String name, String value) throws ProcessingException {
        if (startTagOpen && writesTags()) {
            // Only while the start tag is open. Once a child or text has been written, the
            // attribute is dropped without error.
            text.append(' ').append(name).append("=\"").append(XmlElement.escape(value, true)).append('"');
        }
    }

    /** Sets the text of the innermost open element. */
    public void mark(String value) throws ProcessingException {
        if (!open.isEmpty()) {
            // A second mark on the same element overwrites the first. With no open element, mark
            // is ignored.
            pendingText.pop();
            pendingText.push(value == null ? "" : value);
        }
    }

    private void flushText() {
        String pending = pendingText.pop();
        if (pending.length() > 0) {
            closeStartTag();
            text.append(XmlElement.escape(pending, false));
        }
        // The emptied slot stays on the stack, so the element can take more text before it closes.
        pendingText.push("");
    }

    /** Closes the innermost open element. */
    public void finish() throws ProcessingException {
        if (open.isEmpty()) {
            return;
        }
        String pending = pendingText.peek();
        boolean tags = writesTags();
        // An element with no text whose start tag is still open is written as an empty tag, such
        // as "<a/>". Otherwise it ends with "</a>".
        if (startTagOpen && pending.length() == 0) {
            if (tags) {
                text.append("/>");
            }
            startTagOpen = false;
        } else {
            flushText();
            closeStartTag();
            if (tags) {
                text.append("</").append(open.peek()).append('>');
            }
        }
        pendingText.pop();
        open.pop();
        if (open.isEmpty() && started) {
            complete = true;
        }
    }

    /** Closes whatever is still open. */
    public void close() throws ProcessingException {
        while (!open.isEmpty()) {
            finish();
        }
        // Complete even when nothing was appended, so any later append throws.
        complete = true;
    }

    /** The text captured so far. */
    @Override
    public String toString() {
        return text.toString();
    }
}
