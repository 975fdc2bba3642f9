package LanbeTra;

import java.util.Vector;

/**
 * A path such as /a/b[2]/c@attr built step by step: every push (an element, an index, an
 * attribute, or raw text given to append) can be undone by pop. buffer() is the live text.
 */
public class PathBuilder {
    private final StringBuilder text = new StringBuilder();
    private final Vector<Integer> marks = new Vector<Integer>();
    private final Vector<Boolean> arrayItems = new Vector<Boolean>();

    public PathBuilder(int options) {
    }

    /** The live text of the path (changes as steps are pushed and popped). */
    public StringBuilder buffer() {
        return text;
    }

    private void mark() {
        marks.add(text.length());
        arrayItems.add(Boolean.FALSE);
    }

    /** Adds an element step: "/name". */
    public void push(String name) {
        mark();
        text.append('/').append(name);
    }

    /** Adds an index step: "[index]". */
    public void push(int index) {
        pushIndex(index);
    }

    public void pushIndex(int index) {
        mark();
        text.append('[').append(index).append(']');
    }

    public void pushAttribute(String name) {
        mark();
        text.append('@').append(name);
    }

    /** Adds raw text as one step. */
    public void append(String raw) {
        mark();
        text.append(raw);
    }

    /** Undoes the last step. */
    public void pop() {
        if (marks.isEmpty()) {
            text.setLength(0);
            return;
        }
        text.setLength(marks.remove(marks.size() - 1));
        arrayItems.remove(arrayItems.size() - 1);
    }

    public void clear() {
        text.setLength(0);
        marks.clear();
        arrayItems.clear();
    }

    /** The length of the path text. */
    public int length() {
        return text.length();
    }

    /** The number of steps. */
    public int size() {
        return marks.size();
    }

    /** Marks the last step as an item of a repeated element. */
    public void setArrayItem(boolean arrayItem) {
        if (!arrayItems.isEmpty()) {
            arrayItems.set(arrayItems.size() - 1, Boolean.valueOf(arrayItem));
        }
    }

    public boolean isArrayItem() {
        return !arrayItems.isEmpty() && arrayItems.get(arrayItems.size() - 1).booleanValue();
    }

    public boolean endsWith(String s) {
        return s != null && toString().endsWith(s);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
