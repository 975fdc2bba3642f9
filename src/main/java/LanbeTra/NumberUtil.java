package LanbeTra;

import java.math.BigDecimal;

/**
 * Decimal text helpers for the functions.
 */
public final class NumberUtil {
    private NumberUtil() {
    }

    /** The text as a decimal (trimmed), or the fallback when it is null, empty or not a number. */
    public static BigDecimal toDecimal(String text, BigDecimal fallback) {
        if (text == null) {
            return fallback;
        }
        String t = text.trim();
        if (t.length() == 0) {
            return fallback;
        }
        try {
            return new BigDecimal(t);
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /** Plain text without exponent and without trailing fraction zeros ("2.50" gives "2.5", "1E+2" gives "100"). */
    public static String formatDecimal(BigDecimal value) {
        if (value == null) {
            return null;
        }
        if (value.signum() == 0) {
            return "0";
        }
        BigDecimal stripped = value.stripTrailingZeros();
        if (stripped.scale() < 0) {
            stripped = stripped.setScale(0);
        }
        return stripped.toPlainString();
    }
}
