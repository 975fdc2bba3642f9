package LanbeTra;

/**
 * Process-wide feature flags by number (0-63); all off until enabled.
 */
final class FlagUtil {
    private static volatile long flags = 0;

    private FlagUtil() {
    }

    public static boolean isEnabled(int flag) {
        return flag >= 0 && flag < 64 && (flags & (1L << flag)) != 0;
    }

    public static synchronized void setEnabled(int flag, boolean on) {
        if (flag < 0 || flag >= 64)
            return;
        if (on)
            flags |= 1L << flag;
        else
            flags &= ~(1L << flag);
    }
}
