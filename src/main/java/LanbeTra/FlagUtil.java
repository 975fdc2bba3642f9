/*
 * Holds up to 64 process-wide on/off flags in one BitSet. Every read and write takes the class
 * lock, so changes made on one thread are seen by the others.
 */
package LanbeTra;

import java.util.BitSet;

/**
 * Process-wide feature flags by number (0-63); all off until enabled.
 */
final class FlagUtil {
    private static final BitSet flags = new BitSet(64);

    private FlagUtil() {
    }

    public static synchronized boolean isEnabled(int flag) {
        // Numbers outside 0-63 read as off instead of throwing, and setEnabled ignores them.
        return flag >= 0 && flag < 64 && flags.get(flag);
    }

    public static synchronized void setEnabled(int flag, boolean on) {
        if (flag >= 0 && flag < 64)
            flags.set(flag, on);
    }
}
