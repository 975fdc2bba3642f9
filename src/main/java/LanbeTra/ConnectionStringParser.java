package LanbeTra;

import java.util.Hashtable;

/**
 * Reads connection strings: "Name=Value;Name2=Value2;...". A value may be quoted with ' or "
 * (a doubled quote inside stands for one) or braced with { } (a doubled } stands for one), which
 * lets it hold ";" and "=". Names and unquoted values are trimmed; an empty entry is skipped.
 */
public final class ConnectionStringParser {
  private ConnectionStringParser() {}

  /**
   * The entries of options, by name as written (a later entry of the same name wins). Throws
   * IllegalArgumentException on an unterminated quote or brace, or an entry without "=".
   */
  public static Hashtable parse(String options) {
    Hashtable<String, String> result = new Hashtable<String, String>();
    if (options == null) return result;
    int n = options.length();
    int i = 0;
    while (i < n) {
      // name
      int eq = -1;
      int j = i;
      // The name ends at the first "=", so a name can never hold "=". A ";" reached first means
      // the entry has no "=".
      while (j < n && options.charAt(j) != ';') {
        if (options.charAt(j) == '=') { eq = j; break; }
        j++;
      }
      // Blank text such as ";;" or a trailing ";" is skipped; any other text without "=" throws.
      if (eq < 0) {
        String rest = options.substring(i, j).trim();
        if (rest.length() > 0) throw new IllegalArgumentException("Invalid connection string entry: " + rest);
        i = j + 1;
        continue;
      }
      String name = options.substring(i, eq).trim();
      i = eq + 1;
      while (i < n && options.charAt(i) == ' ') i++;
      // value
      StringBuilder value = new StringBuilder();
      // The end of the string counts as ";", so a trailing "a=" gives an empty value.
      char c = i < n ? options.charAt(i) : ';';
      if (c == '\'' || c == '"' || c == '{') {
        char close = c == '{' ? '}' : c;
        i++;
        boolean closed = false;
        while (i < n) {
          char d = options.charAt(i);
          if (d == close) {
            // A doubled closing character is kept once: "{x}}y}" gives "x}y" and 'it''s' gives
            // "it's".
            if (i + 1 < n && options.charAt(i + 1) == close) {
              value.append(close);
              i += 2;
              continue;
            }
            closed = true;
            i++;
            break;
          }
          value.append(d);
          i++;
        }
        if (!closed) throw new IllegalArgumentException("Unterminated value for connection property " + name + ".");
        // Only spaces may follow a closing quote before the next ";".
        while (i < n && options.charAt(i) != ';') {
          if (options.charAt(i) != ' ') throw new IllegalArgumentException("Unexpected text after the value of connection property " + name + ".");
          i++;
        }
      } else {
        // An unquoted value runs to the next ";" and may hold "=": "a=b=c" gives "b=c".
        int end = options.indexOf(';', i);
        if (end < 0) end = n;
        value.append(options.substring(i, end).trim());
        i = end;
      }
      // Steps past the ";", or past the end of the string.
      i++;
      // An entry with an empty name, such as "=x", is dropped without an error.
      if (name.length() > 0) result.put(name, value.toString());
    }
    return result;
  }

  /** True when a table source may register its tables for these properties. */
  public static boolean isSupported(TableProperties props) {
    return props != null;
  }

  /** True when the properties hold what the entity-set registration needs. */
  public static boolean hasRequiredSettings(TableProperties props) {
    return isSupported(props);
  }
}
