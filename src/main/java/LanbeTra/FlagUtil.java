package LanbeTra;

/**
 * Process-wide feature flags by number (0-63); all off.
 */
final class FlagUtil {
    private FlagUtil() {
    }

    public static boolean isEnabled(int flag) {
        return false;
    }
}
