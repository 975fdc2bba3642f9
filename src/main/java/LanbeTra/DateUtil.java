/*
 * Turns date-time text into wall-clock fields plus an optional UTC offset, then gives them back as
 * .NET ticks or as text built from custom specifiers. parse tries the JSON /Date(...)/ form first
 * and the ISO pattern second; both need the whole trimmed text to match. It reports range errors
 * from building the fields, such as month 13, as a ParseException. Instances never change; toTicks
 * and format read the same two fields. A missing offset counts as UTC for ticks, prints as +00
 * under z, and prints nothing under K.
 */
package LanbeTra;

import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parsed date-time value. parse reads ISO 8601 (date, or date and time with optional fraction
 * and offset; 'T' or space between) and the JSON form /Date(ms[+hhmm])/. A value without an offset
 * counts as UTC. format writes it with .NET-style custom specifiers (yyyy, MM, dd, HH, hh, mm, ss,
 * f.../F..., tt, zzz, K, 'literal', \c).
 */
final class DateUtil {
    /**
     * Tick count at the Unix epoch, so adding seconds since 1970 times 10^7 gives ticks since year
     * 1.
     */
    private static final long TICKS_AT_EPOCH = 621355968000000000L;
    /**
     * Groups 1-3 hold the date, 4-5 hour and minute, 6 optional seconds, 7 a fraction of up to
     * nine digits, and 8 the offset as Z, ±hh, ±hhmm or ±hh:mm.
     */
    private static final Pattern ISO = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");
    /**
     * Group 1 is signed milliseconds since the epoch and group 2 an optional ±hhmm; the optional
     * backslashes accept the escaped \/Date(...)\/ form.
     */
    private static final Pattern JSON = Pattern.compile("\\\\?/Date\\((-?\\d+)([+-]\\d{4})?\\)\\\\?/");
    private static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December" };
    private static final String[] DAYS = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday",
            "Sunday" };

    /**
     * Wall-clock fields as the text gave them; for the JSON form they are already shifted into its
     * offset.
     */
    private final LocalDateTime local;
    /** Offset from UTC, or null when the text gave none. */
    private final ZoneOffset offset;

    private DateUtil(LocalDateTime local, ZoneOffset offset) {
        this.local = local;
        this.offset = offset;
    }

    public static DateUtil parse(String text) throws ParseException {
        if (text == null)
            throw new ParseException("no date", 0);
        String s = text.trim();
        Matcher m = JSON.matcher(s);
        if (m.matches()) {
            long ms = Long.parseLong(m.group(1));
            ZoneOffset off = null;
            if (m.group(2) != null) {
                String z = m.group(2);
                // Both parts must carry the same sign: "-0530" gives hours -5 and minutes -1 * 30,
                // so -05:30.
                off = ZoneOffset.ofHoursMinutes(Integer.parseInt(z.substring(0, 3)),
                        (z.charAt(0) == '-' ? -1 : 1) * Integer.parseInt(z.substring(3)));
            }
            LocalDateTime utc = LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneOffset.UTC);
            // Adding the offset moves the wall clock to local time, and toTicks subtracts it
            // again. /Date(0+0100)/ keeps 01:00 at +01:00 and yields TICKS_AT_EPOCH.
            return off == null ? new DateUtil(utc, null) : new DateUtil(utc.plusSeconds(off.getTotalSeconds()), off);
        }
        m = ISO.matcher(s);
        if (!m.matches())
            throw new ParseException("not a date: " + text, 0);
        try {
            LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)));
            LocalDateTime t = d.atStartOfDay();
            if (m.group(4) != null) {
                int nanos = 0;
                if (m.group(7) != null) {
                    // Right-padding to nine digits gives nanoseconds: ".5" becomes "500000000".
                    String f = (m.group(7) + "000000000").substring(0, 9);
                    nanos = Integer.parseInt(f);
                }
                t = t.withHour(Integer.parseInt(m.group(4))).withMinute(Integer.parseInt(m.group(5)))
                        .withSecond(m.group(6) == null ? 0 : Integer.parseInt(m.group(6))).withNano(nanos);
            }
            ZoneOffset off = null;
            String z = m.group(8);
            if (z != null) {
                if (z.equals("Z")) {
                    off = ZoneOffset.UTC;
                } else {
                    // "+05:30" becomes "+0530" (h 5, min 30); "+05" has no minutes, so min is 0.
                    String digits = z.replace(":", "");
                    int h = Integer.parseInt(digits.substring(1, 3));
                    int min = digits.length() > 3 ? Integer.parseInt(digits.substring(3, 5)) : 0;
                    int sign = z.charAt(0) == '-' ? -1 : 1;
                    off = ZoneOffset.ofHoursMinutes(sign * h, sign * min);
                }
            }
            return new DateUtil(t, off);
        } catch (RuntimeException e) {
            ParseException pe = new ParseException("not a date: " + text, 0);
            pe.initCause(e);
            // throwIt always throws; its return type lets the call stand as a return statement.
            return throwIt(pe);
        }
    }

    private static DateUtil throwIt(ParseException e) throws ParseException {
        throw e;
    }

    /** The instant as .NET ticks: 100-nanosecond units since 0001-01-01T00:00:00 UTC. */
    public long toTicks() {
        Instant i = local.toInstant(offset == null ? ZoneOffset.UTC : offset);
        // Sub-tick nanoseconds are cut off: 1.5 s after the epoch adds 10,000,000 + 5,000,000
        // ticks.
        return TICKS_AT_EPOCH + i.getEpochSecond() * 10000000L + i.getNano() / 100;
    }

    /** Formats with .NET-style custom specifiers; the fields are those of the parsed text (its own offset). */
    public String format(String pattern) {
        if (pattern == null || pattern.length() == 0)
            pattern = "yyyy-MM-dd'T'HH:mm:ss.fffffffzzz";
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            int n = 1;
            // n is the run length of the same character; each specifier uses up its whole run.
            while (i + n < pattern.length() && pattern.charAt(i + n) == c)
                n++;
            switch (c) {
            case 'y':
                // yy is the year mod 100, zero-padded; three or more y pad the full year to n.
                if (n <= 2)
                    pad(sb, local.getYear() % 100, n);
                else
                    pad(sb, local.getYear(), n);
                break;
            case 'M':
                if (n <= 2)
                    pad(sb, local.getMonthValue(), n);
                else
                    sb.append(n == 3 ? MONTHS[local.getMonthValue() - 1].substring(0, 3) : MONTHS[local.getMonthValue() - 1]);
                break;
            case 'd':
                if (n <= 2)
                    pad(sb, local.getDayOfMonth(), n);
                else {
                    // DayOfWeek values run from 1 for Monday to 7 for Sunday, the same order as
                    // DAYS.
                    String day = DAYS[local.getDayOfWeek().getValue() - 1];
                    sb.append(n == 3 ? day.substring(0, 3) : day);
                }
                break;
            case 'H':
                pad(sb, local.getHour(), Math.min(n, 2));
                break;
            case 'h':
                int h12 = local.getHour() % 12;
                pad(sb, h12 == 0 ? 12 : h12, Math.min(n, 2));
                break;
            case 'm':
                pad(sb, local.getMinute(), Math.min(n, 2));
                break;
            case 's':
                pad(sb, local.getSecond(), Math.min(n, 2));
                break;
            case 'f':
            case 'F': {
                // Seven digits is tick precision. With 123456789 ns, fff gives "123".
                int digits = Math.min(n, 7);
                String frac = String.format("%09d", local.getNano()).substring(0, digits);
                if (c == 'F') {
                    int end = frac.length();
                    while (end > 0 && frac.charAt(end - 1) == '0')
                        end--;
                    frac = frac.substring(0, end);
                    // F with an all-zero fraction prints nothing and also removes a '.' just
                    // before it, so "ss.FFF" at 30.000 gives "30".
                    if (frac.length() == 0 && sb.length() > 0 && sb.charAt(sb.length() - 1) == '.')
                        sb.setLength(sb.length() - 1);
                }
                sb.append(frac);
                break;
            }
            case 't':
                String ampm = local.getHour() < 12 ? "AM" : "PM";
                sb.append(n == 1 ? ampm.substring(0, 1) : ampm);
                break;
            case 'z': {
                int secs = offset == null ? 0 : offset.getTotalSeconds();
                sb.append(secs < 0 ? '-' : '+');
                secs = Math.abs(secs);
                // z prints the hours unpadded, zz prints two digits, and zzz adds :mm; -05:30
                // under zzz gives "-05:30".
                if (n == 1)
                    sb.append(secs / 3600);
                else
                    pad(sb, secs / 3600, 2);
                if (n >= 3) {
                    sb.append(':');
                    pad(sb, (secs % 3600) / 60, 2);
                }
                break;
            }
            case 'K':
                if (offset != null)
                    sb.append(offset.getTotalSeconds() == 0 ? "Z" : offset.getId());
                break;
            case '\'':
            case '"': {
                // A quoted literal runs to the next matching quote, or to the end if there is
                // none. The index jumps past the closing quote, and continue skips i += n.
                int end = pattern.indexOf(c, i + 1);
                if (end < 0)
                    end = pattern.length();
                sb.append(pattern, i + 1, end);
                i = end + 1;
                continue;
            }
            case '\\':
                if (i + 1 < pattern.length())
                    sb.append(pattern.charAt(i + 1));
                // A backslash copies the next character literally; a trailing backslash prints
                // nothing.
                i += 2;
                continue;
            default:
                // Any other character is copied as often as it repeats.
                for (int k = 0; k < n; k++)
                    sb.append(c);
            }
            i += n;
        }
        return sb.toString();
    }

    /**
     * Zero-pads on the left up to width; a longer value is not cut, so yyyy at year 12345 prints
     * five digits.
     */
    private static void pad(StringBuilder sb, int value, int width) {
        String s = Integer.toString(value);
        for (int k = s.length(); k < width; k++)
            sb.append('0');
        sb.append(s);
    }

    @Override
    public String toString() {
        // Zero fractions are trimmed and the offset appears only when the text gave one, so
        // "2020-01-02" prints "2020-01-02T00:00:00".
        return format(offset == null ? "yyyy-MM-dd'T'HH:mm:ss.FFFFFFF" : "yyyy-MM-dd'T'HH:mm:ss.FFFFFFFzzz");
    }
}
