/*
 * Exercises small text and I/O helpers one at a time: header-style parameter parsing, XML built
 * from slash paths, template text nodes, buffered and unbuffered file readers with seek, and key
 * factory lookup under a static FIPS flag.
 */
package LanbeTra;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.NoSuchProviderException;
import java.util.Vector;
import org.junit.Test;

/** Small library pieces: parameter lists, template text, file readers, key factories. */
public class TextPiecesTest {

  @Test
  public void nameValuePairsSplitQuoteAndMergeEncodedParts() throws Exception {
    // Quotes protect the semicolon in b. The two title parts merge in index order even though
    // title*1 comes first, both percent-decoded as UTF-8 into été, which leaves three entries.
    // Lookups ignore case, and a missing name yields "".
    Vector v = NameValuePair.parse("a=1; b=\"x;y\"; title*1=%C3%A9; title*0*=utf-8'en'%C3%A9t");
    assertEquals(3, v.size());
    assertEquals("1", NameValuePair.valueFor(v, "A"));
    assertEquals("x;y", NameValuePair.valueFor(v, "b"));
    assertEquals("\u00e9t\u00e9", NameValuePair.valueFor(v, "TITLE"));
    assertEquals("", NameValuePair.valueFor(v, "none"));
    assertFalse(NameValuePair.contains(v, "c"));
  }

  @Test
  public void xmlPathBuilderStartsEachPathAtTheRoot() throws Exception {
    XmlPathBuilder x = new XmlPathBuilder();
    x.addPath("a/b", "1");
    // The bracketed step is rejected, and the next path d still starts at the root, becoming a
    // sibling of a.
    try { x.addPath("a/c[z]", "2"); fail(); } catch (ApiException e) { }
    x.addPath("d", "3");
    assertTrue(x.toString(), x.toString().replaceAll("\\s+", "").endsWith("?><a><b>1</b></a><d>3</d>"));
  }

  @Test
  public void textNodeTakesTheTrimmedRest() throws Exception {
    SourceReader r = new SourceReader("<a>  hello \n");
    // Starting after "<a>", the node keeps "  hello \n" trimmed and leaves the reader at 12, the
    // full input length.
    r.setPosition(3);
    TextNode n = new TextNode(r, new TemplateContext());
    assertEquals("hello", n.getText());
    assertEquals(12, r.getPosition());
    assertEquals("hello", ((TextNode) n.clone()).getText());
  }

  @Test
  public void readerFactoryFilesReadAndSeek() throws Exception {
    File f = File.createTempFile("rfx", ".bin");
    Files.write(f.toPath(), "0123456789".getBytes("US-ASCII"));
    // Both modes must give the same bytes and positions, including -1 and position 10 after
    // reading the last byte.
    for (boolean unbuffered : new boolean[] { false, true }) {
      FileSource s = ReaderFactory.create(f.getPath(), unbuffered, 4);
      byte[] b = new byte[6];
      assertEquals('0', s.read());
      assertEquals(6, s.read(b, 0, 6));
      assertEquals("123456", new String(b, "US-ASCII"));
      s.seek(2);
      assertEquals('2', s.read());
      s.seek(9);
      assertEquals('9', s.read());
      assertEquals(-1, s.read());
      assertEquals(10, s.getPosition());
      s.close();
    }
  }

  @Test
  public void keyFactoryHonoursProviderAndFipsMode() throws Exception {
    assertEquals("RSA", KeyHolder.getKeyFactory("RSA", "").getAlgorithm());
    assertEquals("SunRsaSign", KeyHolder.getKeyFactory("RSA", "SunRsaSign").getProvider().getName());
    // fipsMode is static, so it is reset in finally to keep later tests on the normal path.
    SecurityConfig.fipsMode = true;
    try {
      KeyHolder.getKeyFactory("RSA", "SunRsaSign");
      fail();
    } catch (NoSuchProviderException e) {
      assertTrue(e.getMessage().contains("BCFIPS"));
    } finally {
      SecurityConfig.fipsMode = false;
    }
  }
}
