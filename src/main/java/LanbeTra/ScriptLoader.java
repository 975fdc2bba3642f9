package LanbeTra;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Stack;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Finds, reads and parses scripts. Every method accepts a null context. Scripts are parsed without namespaces
 * (some prefixes are never declared), so element and attribute names keep their prefixes as plain text.
 * "Compiled" scripts are the ones held in memory by RsbScriptCatalog.
 */
public final class ScriptLoader {
    private ScriptLoader() {
    }

    /** The name joined onto the base directory, unless the name is absolute or there is no base. */
    public static String joinPath(ScriptContext ctx, String basePath, String name) {
        if (name == null) {
            // With no name, the base itself is the result.
            return basePath;
        }
        if (basePath == null || basePath.length() == 0 || new File(name).isAbsolute() || name.startsWith("/")
                || name.indexOf("://") > 0) {
            return name;
        }
        // E.g. base "scripts" and name "a.rsb" give "scripts/a.rsb", using the platform's
        // separator.
        return new File(basePath, name).getPath();
    }

    /** The whole file as UTF-8 text. */
    public static String readText(RequestContext request, String path) throws ApiException {
        if (path == null) {
            throw new ApiException("include", "No file name was given.");
        }
        try {
            // Reads the whole file into memory; malformed UTF-8 bytes are replaced, not reported.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            // The cause is kept so the underlying IOException stays visible.
            throw new ApiException("include", "Unable to read the file " + path + ": " + ex.getMessage(), ex);
        }
    }

    /** A leading "~" becomes the user's home directory. */
    public static String expandHome(ScriptContext ctx, String path) {
        // "~/a" becomes home + "/a"; "~x/a" becomes home + "x/a", as only the first character is
        // dropped.
        if (path != null && path.startsWith("~")) {
            return System.getProperty("user.home") + path.substring(1);
        }
        return path;
    }

    /** The lower-case suffix of the file name ("rsb", "rsd"), or "" when it has none. */
    public static String detectLanguage(String path) {
        if (path == null) {
            return "";
        }
        // Only the file name is searched, so in "dir.v2/a" the dot in the directory gives no
        // suffix and the result is "".
        String fileName = new File(path).getName();
        int dot = fileName.lastIndexOf('.');
        // "a.RSB" gives "rsb"; "a." gives "" because nothing follows the dot.
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
    }

    public static LocationInfo resolveLocation(ScriptContext ctx, String path) {
        return new LocationInfo(path, detectLanguage(path));
    }

    /** The in-memory script of that file name (directories ignored, case ignored), or null. */
    public static Includable loadCompiled(ScriptContext ctx, String path, String language) throws ApiException {
        if (path == null || path.length() == 0) {
            return null;
        }
        // Directories are dropped: "x/y/Foo.rsb" is looked up as "Foo.rsb".
        String fileName = new File(path).getName();
        String text = RsbScriptCatalog.getExactOnlineCatalog().getScript(fileName);
        // Null means the catalog has no script under that name.
        if (text == null) {
            return null;
        }
        return FileInclude.fromText(fileName, language, text);
    }

    /** The script parsed from its file, or null when there is no such file. */
    public static Includable loadScript(ScriptContext ctx, String path, String basePath, String originalName)
            throws ApiException {
        // A missing path, a directory or anything else that is not a regular file gives null
        // rather than an error.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        FileInclude include = new FileInclude(path, detectLanguage(path));
        include.load();
        return include;
    }

    /** Parses script text into its element tree; the root is returned. */
    public static ScriptElement parse(String text, String path, String language) throws ApiException {
        final TagElement.Source source = new TagElement.Source(path,
                path == null ? null : new File(path).getAbsoluteFile().getParent(), language);
        final LocationInfo location = new LocationInfo(path, language);
        // The elements still open; the top is the parent of the next element started.
        final Stack<ScriptElement> open = new Stack<ScriptElement>();
        // A one-slot array because the anonymous handler cannot assign a captured local variable.
        final ScriptElement[] root = new ScriptElement[1];
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Off so prefixed names such as "rsb:set" parse even when the prefix is never
            // declared; qName keeps the prefix.
            factory.setNamespaceAware(false);
            // No DTD validation, so a script needs no document type.
            factory.setValidating(false);
            SAXParser parser = factory.newSAXParser();
            parser.parse(new InputSource(new StringReader(text)), new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts) {
                    // Every element shares one location, which names the file but not a line.
                    ScriptElement element = new ScriptElement(qName, source, location);
                    for (int i = 0; i < atts.getLength(); i++) {
                        element.addAttribute(atts.getQName(i), atts.getValue(i));
                    }
                    // The first element started becomes the root; well-formed XML has only one
                    // top-level element.
                    if (open.isEmpty()) {
                        root[0] = element;
                    } else {
                        open.peek().addChild(element);
                        element.setParent(open.peek());
                    }
                    open.push(element);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    open.pop();
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    if (!open.isEmpty()) {
                        // SAX may split one text run across several calls, so pieces are appended;
                        // text after a child's end goes to the element still open.
                        open.peek().text += new String(ch, start, length);
                    }
                }
            });
        } catch (Exception ex) {
            // Parser setup and syntax errors alike become an ApiException naming the path.
            throw new ApiException("script", "Unable to parse the script " + path + ": " + ex.getMessage(), ex);
        }
        return root[0];
    }
}
