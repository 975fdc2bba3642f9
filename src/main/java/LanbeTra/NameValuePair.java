/*
 * Parses delimited name=value text into a Vector of NameValuePair objects and looks pairs up by
 * name, ignoring case. parseDelimited walks the characters with a two-state machine; names are
 * trimmed, and values are trimmed and unquoted through parseSegment. When a name marks part of a
 * split value, mergeWildcards groups the parts under their base name, orders them, and has
 * decodeValues join and percent-decode them.
 */
package LanbeTra;

import java.util.Vector;

class NameValuePair
{
  private String name = "";

  private String value = "";

  /**
   * Trims whitespace from both ends when asked, then drops at most one double quote from each end;
   * start must not be past end.
   */
  private static String parseSegment(char[] source, int start, int end, boolean trimWhitespace, boolean stripQuotes)
  {
    if (trimWhitespace)
    {
      while (start < source.length && Character.isWhitespace(source[start]))
        start++;
      while (end > start && Character.isWhitespace(source[end - 1]))
        end--;
    }
    if (stripQuotes)
    {
      if (start < end && source[start] == '\"')
        start++;
      if (start < end && source[end - 1] == '\"')
        end--;
    }
    return new String(source, start, end - start);
  }

  public static Vector parse(String text) throws FormatException
  {
    return parseDelimited(text, ';');
  }

  /**
   * Example with ';': the text a=1; b="x;y" gives a="1" and b="x;y", because the quoted separator
   * does not end the value. A trailing segment with no '=' is dropped, so "a=1;flag" gives only a.
   */
  public static Vector parseDelimited(String text, char separator) throws FormatException
  {
    Vector result = new Vector();
    final int STATE_PARSING_NAME = 0;
    final int STATE_PARSING_VALUE = 1;
    int parseState = STATE_PARSING_NAME;
    int startIndex = 0;
    int segmentStart = 0;
    int segmentEnd = 0;
    boolean needsWildcardMerge = false;
    String currentName = "";
    String currentValue = "";
    boolean insideQuotes = false;
    char[] buffer = new char[0];
    if (text != null && text.length() > 0)
      buffer = text.toCharArray();
    int i = 0;
    while (i < buffer.length)
    {
      char ch = buffer[i];
      switch (parseState)
      {
      case STATE_PARSING_NAME:
        // In the name state a ';' restarts the name even when the separator is another character,
        // and the text before it is discarded.
        if (ch == ';')
        {
          startIndex = i + 1;
          break;
        }
        if (ch == '=')
        {
          segmentStart = startIndex;
          segmentEnd = i;
          currentName = parseSegment(buffer, segmentStart, segmentEnd, true, false);
          startIndex = i + 1;
          parseState = STATE_PARSING_VALUE;
          // names like "x*" or "x*0" are parts of a split value that must be merged afterwards
          if (currentName.endsWith("*") || currentName.contains("*0"))
            needsWildcardMerge = true;
        }
        break;
      case STATE_PARSING_VALUE:
        // Quotes toggle only in the value state, and a separator inside them stays part of the
        // value.
        if (ch == '"')
        {
          insideQuotes = !insideQuotes;
          break;
        }
        if (ch == separator && !insideQuotes)
        {
          segmentStart = startIndex;
          segmentEnd = i;
          currentValue = parseSegment(buffer, segmentStart, segmentEnd, true, true);
          result.addElement(new NameValuePair(currentName, currentValue));
          startIndex = i + 1;
          parseState = STATE_PARSING_NAME;
        }
        break;
      }
      i++;
    }
    // The last value runs to the end of the text, because no separator follows it.
    if (parseState == STATE_PARSING_VALUE)
    {
      segmentStart = startIndex;
      segmentEnd = i;
      currentValue = parseSegment(buffer, segmentStart, segmentEnd, true, true);
      result.addElement(new NameValuePair(currentName, currentValue));
    }
    // Once merging is triggered, mergeWildcards groups every name that contains '*', not only the
    // names that set the flag.
    if (needsWildcardMerge)
      result = mergeWildcards(result);
    return result;
  }

  private static Vector mergeWildcards(Vector pairs)
  {
    Vector merged = new Vector();
    // Each pass takes the first remaining pair and moves it, with every later pair of the same
    // base name, out of pairs, so the Vector passed in ends up empty.
    while (pairs.size() > 0)
    {
      NameValuePair first = (NameValuePair) pairs.get(0);
      if (!first.name.contains("*"))
      {
        merged.add(first);
        pairs.removeElementAt(0);
        continue;
      }
      String baseName = stripWildcard(first.name);
      Vector variants = new Vector();
      int i = 0;
      int count = pairs.size();
      while (i < count)
      {
        // A plain pair whose name equals the base name also joins the group. The i-- after a
        // removal keeps the index on the element that shifted into that slot.
        if (baseName.equals(stripWildcard(((NameValuePair) pairs.get(i)).name)))
        {
          variants.add(pairs.get(i));
          pairs.removeElementAt(i);
          count--;
          i--;
        }
        i++;
      }
      sortByName(variants);
      String decodedValue = decodeValues(variants);
      String mergedName = baseName;
      merged.add(new NameValuePair(mergedName, decodedValue));
    }
    return merged;
  }

  private static String stripWildcard(String name)
  {
    // Only a '*' after the first character cuts the name, so "*x" stays whole and "title*0*"
    // becomes "title".
    int pos = name.indexOf('*');
    if (pos > 0)
      name = name.substring(0, pos);
    return name;
  }

  private static void sortByName(Vector pairs)
  {
    // Exchange sort by String.compareTo, so the parts are ordered lexicographically by their full
    // names.
    int i = 0;
    while (i < pairs.size() - 1)
    {
      int j = i + 1;
      while (j < pairs.size())
      {
        if (((NameValuePair) pairs.get(i)).getName().compareTo(((NameValuePair) pairs.get(j)).getName()) > 0)
        {
          Object swap = pairs.get(i);
          pairs.setElementAt(pairs.get(j), i);
          pairs.setElementAt(swap, j);
        }
        j++;
      }
      i++;
    }
  }

  private static String decodeValues(Vector pairs)
  {
    String combined = "";
    for (int i = 0; i < pairs.size(); i++)
    {
      combined = combined + ((NameValuePair) pairs.get(i)).getValue();
    }
    String charsetName = "";
    String language = "";
    // the joined value may start with charset'language' followed by %XX escaped bytes
    int quote1 = combined.indexOf('\'', 0);
    int quote2 = combined.indexOf('\'', quote1 + 1);
    if (quote1 > 0 && quote2 > quote1)
    {
      charsetName = combined.substring(0, quote1);
      language = combined.substring(quote1 + 1, quote2);
      combined = combined.substring(quote2 + 1);
    }
    byte[] data = ByteCodec.toBytes(combined);
    ByteAccumulator accumulator = new ByteAccumulator();
    accumulator.start(charsetName);
    int index = 0;
    while (index < data.length)
    {
      byte ch = data[index++];
      if (ch == '%')
      {
        ch = HexCodec.readByte(data, index);
        index += 2;
      }
      accumulator.write(ch);
    }
    return accumulator.finish();
  }

  public static boolean contains(Vector pairs, String name)
  {
    for (int index = 0; index < pairs.size(); index++)
    {
      NameValuePair nvp = (NameValuePair) pairs.elementAt(index);
      if (nvp.matches(name))
      {
        return true;
      }
    }
    return false;
  }

  public static String valueFor(Vector pairs, String name)
  {
    // Returns the value of the first match, or "" when no name matches, so an absent name and an
    // empty value look the same.
    for (int index = 0; index < pairs.size(); index++)
    {
      NameValuePair nvp = (NameValuePair) pairs.elementAt(index);
      if (nvp.matches(name))
      {
        return nvp.getValue();
      }
    }
    return "";
  }

  public NameValuePair(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public String getValue()
  {
    return value;
  }

  public boolean matches(String otherName)
  {
    // otherName must be non-null, because equalsIgnoreCase is called on it.
    return otherName.equalsIgnoreCase(name);
  }

  @Override
  public String toString()
  {
    return name + "=" + '"' + value + '"';
  }
}
