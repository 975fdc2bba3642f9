package LanbeTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads one page of an XML download through a ResultSetTracker. mapFields names values by path
 * (/eExact/Topics/Topic@count → Count), gathered per name in getFieldValues(); mapArrays names
 * elements kept whole as their XML text (/eExact/GLTransactions → responseObject). The values of
 * one rootPath element form one record of getRecords().
 */
public class PagedResponseReader {
    private final RequestContext context;
    private final Hashtable arrays = new Hashtable();
    private final Hashtable paths = new Hashtable();
    private String rootPath = "";
    private WriterContext result = new WriterContext();

    public PagedResponseReader(RequestContext context) {
        this.context = context;
    }

    public void mapArrays(Hashtable map) {
        arrays.putAll(map);
        paths.putAll(map);
    }

    public void mapFields(Hashtable map, String rootPath, boolean append) {
        if (!append) {
            paths.clear();
            paths.putAll(arrays);
        }
        paths.putAll(map);
        this.rootPath = rootPath;
    }

    public void parse(String xml) throws ApiException {
        result = new WriterContext(rootPath);
        if (xml == null || xml.trim().length() == 0) {
            return;
        }
        ResultSetTracker tracker = new ResultSetTracker(context);
        tracker.attach(result);
        tracker.loadPaths(paths);
        tracker.collectArrayPaths(arrays);
        tracker.parse(xml);
    }

    public Vector<RequestParams> getRecords() {
        return result.getRecords();
    }

    public Hashtable<String, Vector<String>> getFieldValues() {
        return result.getFieldValues();
    }
}
