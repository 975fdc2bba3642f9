/*
 * Resolves a numeric string to its floor as a whole number, so 2.7 gives 2 and -2.5 gives -3;
 * BigDecimal.ZERO is passed to toDecimal as its fallback.
 */
package LanbeTra;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FloorFunction extends FunctionBase implements ValueResolver {
  @Override
  public String resolve(String value, String[] args) throws ApiException {
    return NumberUtil.formatDecimal(
        NumberUtil.toDecimal(value, BigDecimal.ZERO).setScale(0, RoundingMode.FLOOR));
  }
}
