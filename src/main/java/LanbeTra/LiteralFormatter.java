package LanbeTra;

import java.math.BigDecimal;

/**
 * Writes a Literal as SQL text: NULL; numbers as they are; booleans as 1 or 0; byte arrays as 0x
 * hex; everything else (text, dates in JDBC escape form) between prefix and suffix, with each
 * suffix inside the text doubled.
 */
final class LiteralFormatter {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private LiteralFormatter() {
    }

    public static String format(Literal literal, String prefix, String suffix) {
        if (literal == null || literal.getValue() == null)
            return "NULL";
        Object v = literal.getValue();
        if (v instanceof BigDecimal)
            return ((BigDecimal) v).toPlainString();
        if (v instanceof Number)
            return v.toString();
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue() ? "1" : "0";
        if (v instanceof byte[]) {
            byte[] b = (byte[]) v;
            StringBuilder sb = new StringBuilder(2 + b.length * 2).append("0x");
            for (int i = 0; i < b.length; i++)
                sb.append(HEX[(b[i] >> 4) & 0xF]).append(HEX[b[i] & 0xF]);
            return sb.toString();
        }
        String pre = prefix == null ? "'" : prefix;
        // With no suffix the prefix also closes the text; a null prefix means a single quote.
        String suf = suffix == null ? pre : suffix;
        String text = String.valueOf(v);
        if (suf.length() > 0)
            text = text.replace(suf, suf + suf);
        return pre + text + suf;
    }
}
