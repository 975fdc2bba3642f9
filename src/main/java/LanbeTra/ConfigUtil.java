package LanbeTra;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Static string, number, path and encoding helpers shared by the whole driver. Text comparisons
 * here ignore case (names of tables, columns and settings compare that way everywhere) and are
 * null-safe: two nulls are equal, a null never equals a non-null.
 */
public final class ConfigUtil {
  private static final Charset UTF8 = Charset.forName("UTF-8");

  /** The version assumed when a version string is present but is not a number. */
  public static final double defaultVersion = 4.0;

  private ConfigUtil() {}

  // ---- equality and containment

  /** Null-safe comparison that ignores case. */
  public static boolean equalsIgnoreCase(String a, String b) {
    if (a == null || b == null) return a == b;
    return a.equalsIgnoreCase(b);
  }

  public static boolean isEqual(String a, String b) {
    return equalsIgnoreCase(a, b);
  }

  public static boolean sameText(String a, String b) {
    return equalsIgnoreCase(a, b);
  }

  public static boolean matches(String a, String b) {
    return equalsIgnoreCase(a, b);
  }

  /** True when s holds part; a null on either side gives false. */
  public static boolean contains(String s, String part, boolean ignoreCase) {
    if (s == null || part == null) return false;
    // Both sides are lower-cased with the default locale before the search.
    if (ignoreCase) return s.toLowerCase().indexOf(part.toLowerCase()) > -1;
    return s.indexOf(part) > -1;
  }

  public static boolean contains(String s, String part) {
    return contains(s, part, false);
  }

  public static boolean containsIgnoreCase(String s, String part) {
    return contains(s, part, true);
  }

  public static boolean containsText(String s, String part, boolean ignoreCase) {
    return contains(s, part, ignoreCase);
  }

  /** True when item is one of items (a null array holds nothing). */
  public static boolean containsItem(String[] items, String item, boolean ignoreCase) {
    if (items == null) return false;
    for (int i = 0; i < items.length; i++) {
      // Without ignoreCase the match is exact but still null-safe.
      if (ignoreCase ? equalsIgnoreCase(items[i], item) : (items[i] == null ? item == null : items[i].equals(item)))
        return true;
    }
    return false;
  }

  /** True when item is one of the comma-separated entries of list (entries are trimmed). */
  public static boolean containsListItem(String list, String item, boolean ignoreCase) {
    if (list == null) return false;
    // The list is split on ',' with entries trimmed and empty ones dropped, and item is trimmed
    // too, so " b " is found in "a, b".
    return containsItem(split(list, ","), item == null ? null : item.trim(), ignoreCase);
  }

  // ---- empty values and defaults

  /** True for null and for a value whose text is empty. */
  public static boolean isEmpty(Object value) {
    // Goes by toString, so any object whose text is empty counts as empty.
    return value == null || value.toString().length() == 0;
  }

  public static boolean isNullOrEmpty(Object value) {
    return isEmpty(value);
  }

  /** value, or dflt when value is null or empty. */
  public static String ifEmpty(String value, String dflt) {
    return isEmpty(value) ? dflt : value;
  }

  public static String orDefault(String value, String dflt) {
    return ifEmpty(value, dflt);
  }

  public static String defaultIfEmpty(String value, String dflt) {
    return ifEmpty(value, dflt);
  }

  public static String valueOrDefault(String value, String dflt) {
    return ifEmpty(value, dflt);
  }

  // ---- booleans and numbers

  /** "true", "yes", "on" and "1" are true, "false", "no", "off" and "0" false (any case); else dflt. */
  public static boolean toBoolean(Object value, boolean dflt) {
    if (value == null) return dflt;
    // The value is trimmed first. Only the single digits "1" and "0" count as numbers, so "01"
    // gives dflt.
    String s = value.toString().trim();
    if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on") || s.equals("1"))
      return true;
    if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equalsIgnoreCase("off") || s.equals("0"))
      return false;
    return dflt;
  }

  public static boolean parseBoolean(String value, boolean dflt) {
    return toBoolean(value, dflt);
  }

  public static String booleanToString(boolean value) {
    return value ? "true" : "false";
  }

  /** Parses a trimmed integer; throws NumberFormatException on anything else. */
  public static int parseInt(String value) {
    if (value == null) throw new NumberFormatException("null");
    // Surrounding whitespace is allowed: " 42 " gives 42.
    return Integer.parseInt(value.trim());
  }

  /** The integer in value, or dflt when it is empty or not an integer. */
  public static int toInt(String value, int dflt) {
    try {
      // A value that overflows an int, such as "3000000000", also gives dflt.
      return isEmpty(value) ? dflt : parseInt(value);
    } catch (NumberFormatException e) {
      return dflt;
    }
  }

  /** dflt for an empty value, the number it holds, or ifInvalid when it holds no number. */
  public static double parseDoubleOr(String value, double dflt, double ifInvalid) {
    // A value of only spaces counts as empty. For example, ("x", 1, -1) gives -1 while (" ", 1,
    // -1) gives 1.
    if (isEmpty(value) || value.trim().length() == 0) return dflt;
    try {
      return Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      return ifInvalid;
    }
  }

  // ---- text

  /** Replaces every occurrence of from (literally); null s stays null. */
  public static String replace(String s, String from, String to) {
    // An empty from returns s unchanged, and a null to deletes every match.
    if (s == null || isEmpty(from)) return s;
    return s.replace(from, to == null ? "" : to);
  }

  /** Splits on the literal separator, trims each entry and drops empty entries. */
  public static String[] split(String s, String separator) {
    Vector<String> parts = new Vector<String>();
    if (s != null) {
      if (isEmpty(separator)) {
        // With no separator the whole trimmed string is one entry, even when that entry is empty.
        parts.add(s.trim());
      } else {
        int start = 0;
        while (true) {
          int end = s.indexOf(separator, start);
          // For example, " a,,b " split on "," gives "a" and "b".
          String part = (end < 0 ? s.substring(start) : s.substring(start, end)).trim();
          if (part.length() > 0) parts.add(part);
          if (end < 0) break;
          // Steps past the whole separator, so separators of several characters work.
          start = end + separator.length();
        }
      }
    }
    return parts.toArray(new String[parts.size()]);
  }

  /** Splits on a character, entries untrimmed; empty entries are kept unless removeEmpty. */
  public static String[] split(String s, boolean removeEmpty, char separator) {
    Vector<String> parts = new Vector<String>();
    if (s != null) {
      int start = 0;
      while (true) {
        int end = s.indexOf(separator, start);
        String part = end < 0 ? s.substring(start) : s.substring(start, end);
        // "a,,b" gives "a", "" and "b"; a trailing separator adds a final empty entry.
        if (!removeEmpty || part.length() > 0) parts.add(part);
        if (end < 0) break;
        start = end + 1;
      }
    }
    return parts.toArray(new String[parts.size()]);
  }

  /** s with suffix added when it does not already end with it. */
  public static String appendIfMissing(String s, String suffix) {
    // A null s gives suffix itself, which may also be null.
    if (s == null) return suffix;
    if (suffix == null || s.endsWith(suffix)) return s;
    return s + suffix;
  }

  /** Fills each "?" placeholder of pattern, in order, with the next argument; extra "?" stay. */
  public static String fill(String pattern, String[] args) {
    if (pattern == null) return null;
    StringBuilder sb = new StringBuilder();
    int next = 0;
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      // For example, "? = ?" with {"a"} gives "a = ?". A null argument becomes "", and there is no
      // way to escape a literal "?".
      if (c == '?' && args != null && next < args.length) {
        sb.append(args[next] == null ? "" : args[next]);
        next++;
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /** A lower-case type name without "edm.", "system." or "xs:" and with SQL names mapped. */
  public static String normalizeType(String typeName) {
    if (isEmpty(typeName)) return "string";
    String t = typeName.trim().toLowerCase();
    // Only one prefix is removed.
    if (t.startsWith("edm.")) t = t.substring(4);
    else if (t.startsWith("system.")) t = t.substring(7);
    else if (t.startsWith("xs:")) t = t.substring(3);
    if (t.equals("varchar") || t.equals("nvarchar") || t.equals("char") || t.equals("text") || t.equals("guid")) return "string";
    if (t.equals("bit")) return "bool";
    if (t.equals("timestamp") || t.equals("datetimeoffset")) return "datetime";
    if (t.equals("bigint")) return "int64";
    if (t.equals("smallint") || t.equals("tinyint") || t.equals("byte") || t.equals("sbyte")) return "int16";
    if (t.equals("float") || t.equals("real") || t.equals("single")) return "double";
    if (t.equals("numeric") || t.equals("money")) return "decimal";
    if (t.equals("byte[]") || t.equals("varbinary") || t.equals("blob")) return "binary";
    // Names not mapped above are returned lower-cased without their prefix: "Edm.Int32" gives
    // "int32".
    return t;
  }

  // ---- exceptions

  /** The message of t (see ExceptionUtil.getMessage). */
  public static String messageOf(Throwable t) {
    return ExceptionUtil.getMessage(t);
  }

  public static String errorText(Throwable t) {
    return messageOf(t);
  }

  /** True when t or one of its causes is an instance of type. */
  public static boolean hasCause(Throwable t, Class type) {
    while (t != null) {
      if (type.isInstance(t)) return true;
      // A throwable that is its own cause ends the walk.
      if (t.getCause() == t) break;
      t = t.getCause();
    }
    return false;
  }

  // ---- request parameters

  /** Copies every value of src into dst; existing values of dst are kept unless overwrite. */
  public static void copyParams(RequestParams src, RequestParams dst, boolean overwrite) {
    if (src == null || dst == null) return;
    dst.putAll(src, overwrite);
  }

  // ---- urls, paths and system

  /** The host of a url, or "" when it has none. */
  public static String getHost(String url) {
    if (isEmpty(url)) return "";
    String s = url.trim();
    int at = s.indexOf("://");
    if (at > -1) s = s.substring(at + 3);
    int end = s.length();
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      if (c == '/' || c == '?' || c == '#') { end = k; break; }
    }
    // Drops the user part up to the last '@' before the path, and then any port after the first
    // ':'.
    s = s.substring(s.lastIndexOf('@', end - 1) + 1, end);
    at = s.indexOf(':');
    return at > -1 ? s.substring(0, at) : s;
  }

  /** The local path of a "file://" url; anything else is returned as it is. */
  public static String fileUrlToPath(String url) {
    if (url == null || !url.toLowerCase().startsWith("file:")) return url;
    try {
      // Spaces are escaped so that URI parsing does not reject them.
      return new File(new URI(url.replace(" ", "%20"))).getPath();
    } catch (Exception e) {
      // Used when the URI cannot be turned into a file: removes "file:" and cuts extra leading
      // slashes down to one.
      String s = url.substring(5);
      while (s.startsWith("//")) s = s.substring(1);
      // "file:///C:/dir" keeps the drive letter without the leading slash
      if (s.length() > 2 && s.charAt(0) == '/' && s.charAt(2) == ':') s = s.substring(1);
      return s;
    }
  }

  /** The file name of path without its directory and extension ("dir/out.xml" gives "out"). */
  public static String stripExtension(String path) {
    if (path == null) return null;
    String name = new File(path).getName();
    int dot = name.lastIndexOf('.');
    // dot > 0 keeps a name that starts with a dot whole: ".profile" stays ".profile", and its
    // extension is "".
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /** The extension of path's file name with its dot (".xml"), or "". */
  public static String extensionOf(String path) {
    if (path == null) return "";
    String name = new File(path).getName();
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(dot) : "";
  }

  /** The canonical directory that holds path, or "" when it has none. */
  public static String parentDirectory(String path) throws IOException {
    if (isEmpty(path)) return "";
    // A relative path is resolved against the working directory, and this can throw IOException.
    File parent = new File(path).getCanonicalFile().getParentFile();
    return parent == null ? "" : parent.getPath();
  }

  public static String joinPath(String dir, String name) {
    if (isEmpty(dir)) return name;
    if (isEmpty(name)) return dir;
    return new File(dir, name).getPath();
  }

  /** A system property, or dflt when it is unset or may not be read. */
  public static String getSystemProperty(String name, String dflt) {
    try {
      // When a security manager refuses the read, the SecurityException gives dflt.
      return System.getProperty(name, dflt);
    } catch (SecurityException e) {
      return dflt;
    }
  }

  // ---- bytes and base64

  public static byte[] toBytes(String s) {
    // A null string gives an empty array. The bytes are always UTF-8, whatever the platform
    // default is.
    return s == null ? new byte[0] : s.getBytes(UTF8);
  }

  public static String toText(byte[] bytes) {
    return bytes == null ? "" : new String(bytes, UTF8);
  }

  public static String encodeToString(byte[] bytes) {
    // Standard Base64 with padding and no line breaks; for example, encodeBase64("a:b") gives
    // "YTpi".
    return bytes == null ? "" : java.util.Base64.getEncoder().encodeToString(bytes);
  }

  /** Base64 of the UTF-8 bytes of s. */
  public static String encodeBase64(String s) {
    return encodeToString(toBytes(s));
  }
}
