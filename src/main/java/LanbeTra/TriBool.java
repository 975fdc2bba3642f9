/*
 * Implements three-valued SQL logic with TRUE, FALSE and UNKNOWN singletons. When both operands
 * are TriBool, they are matched by equals. Otherwise each operand is compared with TRUE or FALSE
 * through compare with the session, so a value that matches neither makes the result UNKNOWN.
 */
package LanbeTra;

public class TriBool extends LiteralValue {
  
  public static TriBool TRUE = new TriBool(true);

  public static TriBool FALSE = new TriBool(false);
  
  public static TriBool UNKNOWN = new TriBool();

  /**
   * Any TRUE operand wins, and FALSE needs both operands FALSE. So TRUE or UNKNOWN gives TRUE,
   * while FALSE or UNKNOWN gives UNKNOWN.
   */
  public static TriBool or(SqlValue left, SqlValue right, SqlSession session) {
    if (left instanceof TriBool && right instanceof TriBool) {
      if (left.equals(TRUE) || right.equals(TRUE)) {
        return TRUE;
      } else if (left.equals(FALSE) && right.equals(FALSE)) {
        return FALSE;
      }
    } else {
      if (isTrue(left, session) || isTrue(right, session)) {
        return TRUE;
      } else if (isFalse(left, session) && isFalse(right, session)) {
        return FALSE;
      }
    } 
    return UNKNOWN;
  }
  
  /**
   * Any FALSE operand wins, and TRUE needs both operands TRUE. So FALSE and UNKNOWN gives FALSE,
   * while TRUE and UNKNOWN gives UNKNOWN.
   */
  public static TriBool and(SqlValue left, SqlValue right, SqlSession session) {
    if (left instanceof TriBool && right instanceof TriBool) {
      if (left.equals(TRUE) && right.equals(TRUE)) {
        return TRUE;
      } else if (left.equals(FALSE) || right.equals(FALSE)) {
        return FALSE;
      }
    } else {
      if (isTrue(left, session) && isTrue(right, session)) {
        return TRUE;
      } else if (isFalse(left, session) || isFalse(right, session)) {
        return FALSE;
      } 
    } 
    return UNKNOWN;
  }
  
  private static boolean isTrue(SqlValue value, SqlSession session) {
    return (value instanceof TriBool) ? value.equals(TRUE) : (value.compare(TRUE, session) == 0);
  }
  
  private static boolean isFalse(SqlValue value, SqlSession session) {
    return (value instanceof TriBool) ? value.equals(FALSE) : (value.compare(FALSE, session) == 0);
  }
  
  /**
   * UNKNOWN is built with a null value and null text; toString covers the null text by printing
   * the SQL NULL literal.
   */
  private TriBool() {
    super(null, null);
  }

  private TriBool(Boolean booleanVal) {
    super(booleanVal, (booleanVal == null) ? LiteralValue.NULL.toString() : (booleanVal.booleanValue() ? "true" : "false"));
  }
  
  @Override
  public String toString() {
    return (getValue() == null) ? LiteralValue.NULL.toString() : super.toString();
  }
  
  @Override
  public int hashCode() {
    Object value = getValue();
    // The three states get three distinct hashes: TRUE gives MAX_VALUE, FALSE gives 0 and UNKNOWN
    // gives MIN_VALUE + 1.
    return (value == null) ? Integer.MIN_VALUE + 1 : (((Boolean)value).booleanValue() ? Integer.MAX_VALUE : 0);
  }
}
