package LanbeTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Where a path-mapping writer puts what it reads: records (one per element at the row path, or
 * one for the whole document when no row path is set), with mapped values under their mapped
 * names, unmapped values under their paths, and every mapped value also gathered per name in
 * getFieldValues().
 */
public class WriterContext {
    private final String rowPath;
    private boolean mapping = true;
    private boolean writing = true;
    private final Vector<RequestParams> records = new Vector<RequestParams>();
    private final Hashtable<String, Vector<String>> fieldValues = new Hashtable<String, Vector<String>>();
    private final Vector<String> keys = new Vector<String>();
    private RequestParams current;

    public WriterContext(String rowPath) {
        // A null row path counts as "", which means one record for the whole document.
        this.rowPath = rowPath == null ? "" : rowPath;
    }

    public WriterContext() {
        this("");
    }

    public boolean isMapping() {
        return mapping;
    }

    public void setMapping(boolean mapping) {
        this.mapping = mapping;
    }

    public boolean isWriting() {
        return writing;
    }

    public void setWriting(boolean writing) {
        this.writing = writing;
    }

    /** The path of the row element ("" for the whole document). */
    public String rootPath() {
        return rowPath;
    }

    /**
     * Same as rootPath().
     */
    public String getName() {
        return rowPath;
    }

    /**
     * Created only when a value is stored, so endRecord() after no values adds nothing.
     */
    private RequestParams record() {
        if (current == null) {
            current = new RequestParams();
        }
        return current;
    }

    /** A value of a mapped path, stored under its mapped name. */
    public void map(String path, String name, String value) {
        // With no mapped name the path itself is the key, both in the record and in
        // getFieldValues().
        String key = name == null ? path : name;
        // A null value is left out of the record but still adds "" to the name's list, so the list
        // has one entry per occurrence.
        if (value != null) {
            record().set(key, value);
        }
        Vector<String> values = fieldValues.get(key);
        if (values == null) {
            values = new Vector<String>();
            fieldValues.put(key, values);
        }
        values.add(value == null ? "" : value);
    }

    /** A value of an unmapped path, stored under the path. */
    public void put(String path, String value) {
        if (value != null) {
            record().set(path, value);
        }
    }

    /** A gathered element (e.g. an array kept as text). */
    public void writeElement(String path, String name, String value) {
        // Stored exactly as a mapped value.
        map(path, name, value);
    }

    public void addKey(String key) {
        // Keeps first-seen order without duplicates; contains() scans the whole list.
        if (!keys.contains(key))
            keys.add(key);
    }

    public Vector<String> getKeys() {
        return keys;
    }

    /** Ends the current record, if it holds anything. */
    public void endRecord() {
        // A record with no values is dropped; current is cleared either way, so the next value
        // starts a new record.
        if (current != null && current.size() > 0) {
            records.add(current);
        }
        current = null;
    }

    public Vector<RequestParams> getRecords() {
        return records;
    }

    public Hashtable<String, Vector<String>> getFieldValues() {
        return fieldValues;
    }
}
