package LanbeTra;

/**
 * A cursor over connection property definitions. Call next() before reading each row. Fields of
 * a row: 0 name, 1 type (string, bool, int), 2 category, 3 default value, 4 choices (comma list,
 * or ""), 5 description, 6 required ("true"/"false").
 */
public class PropertyDefinitions {
  private final String[][] rows;
  private final boolean[] common;
  private int position = -1;

  public PropertyDefinitions(String[][] rows, boolean[] common) {
    // Null rows read as no rows. common may stay null, which isCommon reads as false.
    this.rows = rows == null ? new String[0][] : rows;
    this.common = common;
  }

  /** Moves to the next row; false after the last. */
  public boolean next() {
    // position stops at rows.length, so next() keeps returning false after the end and never runs
    // past it.
    if (position < rows.length) position++;
    return position < rows.length;
  }

  /** A field of the current row; "" for a field the row doesn't have. */
  public String getField(int index) {
    if (position < 0 || position >= rows.length) throw new IllegalStateException("No current property definition.");
    String[] row = rows[position];
    if (index < 0 || index >= row.length || row[index] == null) return "";
    return row[index];
  }

  /** True when the current row is a property common to every product. */
  public boolean isCommon() {
    if (position < 0 || position >= rows.length) return false;
    // A common array shorter than rows reads false for the rows past its end.
    return common != null && position < common.length && common[position];
  }
}
