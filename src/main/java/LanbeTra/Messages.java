package LanbeTra;

/**
 * Fills message patterns: {0}, {1}, ... are replaced by the arguments (null as "null"); other
 * text, quotes included, is kept as it is.
 */
final class Messages {
    private Messages() {
    }

    public static String format(String pattern, Object... args) {
        if (pattern == null)
            return null;
        String out = pattern;
        if (args != null) {
            for (int i = 0; i < args.length; i++)
                out = out.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return out;
    }
}
