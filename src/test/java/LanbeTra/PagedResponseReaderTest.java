/*
 * Checks that PagedResponseReader, given one array path and two attribute field paths under
 * /eExact, gathers each attribute value under its field name. The element matched by the array
 * path must be kept whole as a single record holding its XML text exactly as it was written.
 */
package LanbeTra;

import static org.junit.Assert.*;

import java.util.Hashtable;
import org.junit.Test;

/** PagedResponseReader: attribute paths mapped to names, an element kept whole as its XML text. */
public class PagedResponseReaderTest {
    @Test public void mapsAttributePathsAndKeepsAnArrayAsText() throws Exception {
        String gl = "<GLTransactions><GLTransaction ID=\"a&amp;1\"><Date>2024-01-02</Date><Description>R &lt;1&gt;</Description></GLTransaction>"
            + "<GLTransaction ID=\"b\"><Date/></GLTransaction></GLTransactions>";
        PagedResponseReader r = new PagedResponseReader(null);
        Hashtable<String, String> arrays = new Hashtable<String, String>(), fields = new Hashtable<String, String>();
        arrays.put("/eExact/GLTransactions", "responseObject");
        fields.put("/eExact/Topics/Topic@count", "Count");
        fields.put("/eExact/Topics/Topic@ts_d", "NextPageToken");
        r.mapArrays(arrays);
        r.mapFields(fields, "/eExact", false);
        // The two attribute paths on Topic feed Count and NextPageToken, and GLTransactions
        // matches the array path, so it is not split into rows.
        r.parse("<?xml version=\"1.0\"?><eExact xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><Topics><Topic code=\"GLTransactions\" ts_d=\"0x02\" count=\"2\"/></Topics>"
            + gl + "</eExact>");
        assertEquals("2", r.getFieldValues().get("Count").get(0));
        assertEquals("0x02", r.getFieldValues().get("NextPageToken").get(0));
        assertEquals(1, r.getRecords().size());
        // The stored text must equal the input exactly, so entities such as &amp; and self-closing
        // tags stay as written.
        assertEquals(gl, r.getRecords().get(0).getParam("responseObject"));
    }
}
