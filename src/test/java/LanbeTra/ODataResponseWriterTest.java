/*
 * Tests the OData response writer through a subclass whose isJson() is set per test, so the same
 * writer code produces both JSON and Atom/XML output. The tests share a ServiceContext whose
 * _httpheaders parameter is a ParamSet. That ParamSet serves both as the request headers the
 * writer reads and as the response headers it sets. Coverage includes version negotiation and its
 * headers, error bodies and status codes in both formats, and date formatting per OData version.
 */
package LanbeTra;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class ODataResponseWriterTest {
  static class Writer extends ODataResponseWriter {
    boolean json;

    protected boolean isJson() {
      return json;
    }
  }

  private final ParamSet headers = new ParamSet();
  private final ServiceContext ctx = new ServiceContext();
  { ctx.setParam("_httpheaders", headers); }

  private Writer writer(boolean json) {
    Writer w = new Writer();
    w.json = json;
    return w;
  }

  @Test
  public void negotiatesTheVersionAndSetsHeaders() throws Exception {
    ctx.getConfig().put("odata:defaultversion", "4.0");
    ctx.getConfig().put("odata:datetimeformat", "yyyy-MM-dd");
    // The client allows at most 3.0 while the default is 4.0, so the writer must answer "3.0;"
    // with the Atom content type and the configured date format header, and it must set no
    // X-Powered-By.
    headers.put("MaxDataServiceVersion", "3.0;NetFx");
    headers.put("DataServiceVersion", "1.0");
    writer(false).applyHeaders(ctx);
    assertEquals("3.0;", headers.getString("DataServiceVersion"));
    assertEquals("application/atom+xml;charset=utf-8", headers.getString("Content-Type"));
    assertEquals("yyyy-MM-dd", headers.getString("X-DateTime-Format"));
    assertNull(headers.getString("X-Powered-By"));

    ParamSet h2 = new ParamSet();
    ServiceContext c2 = new ServiceContext();
    c2.setParam("_httpheaders", h2);
    // With flag 7 on and isfreelicense false, the configured app name must appear in X-Powered-By,
    // and with no version headers and no configured default the answer is "4.0;" in OData-Version.
    c2.setFlag(7, true);
    c2.getConfig().put("odata:isfreelicense", "false");
    c2.getConfig().put("odata:appname", "MyApp");
    Writer w = new Writer();
    w.json = true;
    w.applyHeaders(c2);
    assertEquals("4.0;", h2.getString("OData-Version"));
    assertEquals("application/json;charset=utf-8", h2.getString("Content-Type"));
    assertEquals("MyApp", h2.getString("X-Powered-By"));
  }

  @Test
  public void writesErrorBodies() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ctx.responseStream = out;
    writer(true).handleError(ctx, new ApiException("bad", "say \"hi\""));
    String body = out.toString("UTF-8").replaceAll("\\s+", " ");
    // The JSON body nests code and message under error and escapes the quotes in the message, and
    // whitespace is collapsed so the layout of the body does not matter.
    assertEquals("{ \"error\": { \"code\": \"bad\", \"message\": \"say \\\"hi\\\"\" } }", body);

    out.reset();
    headers.put("OData-MaxVersion", "3.0;");
    Writer xml = writer(false);
    xml.negotiateVersion(ctx);
    HttpResponse ok = new HttpResponse(), notFound = new HttpResponse();
    notFound.statusLine().setCode(404);
    // A response still on its default status must take the configured 422, while one already set
    // to 404 must keep it.
    ctx.getConfig().put("error:statusCode", "422");
    for (HttpResponse r : new HttpResponse[] { ok, notFound }) {
      HttpResponses.setCurrent(r);
      xml.handleError(ctx, new ApiException("bad", "a < b"));
    }
    HttpResponses.setCurrent(null);
    assertEquals("422 404", ok.statusLine().getCode() + " " + notFound.statusLine().getCode());
    assertEquals("application/xml", headers.getString("Content-Type"));
    // In XML the message text is entity-escaped and carries an xml:lang attribute.
    assertTrue(out.toString("UTF-8").contains("<message xml:lang=\"en-US\">a &lt; b</message>"));

    ServiceContext noHeaders = new ServiceContext();
    noHeaders.responseStream = out;
    out.reset();
    // Without any _httpheaders parameter, the writer must still write the XML error body.
    writer(false).handleError(noHeaders, new ApiException("bad", "x"));
    assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("<code>bad</code>"));
  }

  @Test
  public void formatsDatesByVersion() {
    String d = "2014-07-24T14:02:04.969Z";
    // Version 2.0 writes the /Date(milliseconds)/ form with escaped slashes, 3.0 and later use the
    // given pattern, the date type drops the time, and text that does not parse comes back
    // unchanged.
    assertEquals("\\/Date(1406210524969)\\/", ODataResponseWriter.formatDate(d, "datetime", 2.0, null));
    assertEquals("2014-07-24 14:02", ODataResponseWriter.formatDate(d, "datetime", 3.0, "yyyy-MM-dd HH:mm"));
    assertEquals("2014-07-24", ODataResponseWriter.formatDate(d, "date", 4.0, "yyyy-MM-dd HH:mm"));
    assertEquals("not a date", ODataResponseWriter.formatDate("not a date", "datetime", 4.0, "yyyy"));
  }
}
