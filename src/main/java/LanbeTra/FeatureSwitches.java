package LanbeTra;

import java.util.HashSet;
import java.util.Set;

/**
 * Numbered on/off switches for engine behaviours; all are off until enabled. Switch 1: include tries the compiled
 * form of a script before loading it from its file.
 */
public final class FeatureSwitches {
    /**
     * Only the synchronized static methods touch this set, so the class lock guards it.
     */
    private static final Set<Integer> enabled = new HashSet<Integer>();

    private FeatureSwitches() {
    }

    public static synchronized boolean isEnabled(int feature) {
        // Any int is accepted. A number that was never set reads as off.
        return enabled.contains(Integer.valueOf(feature));
    }

    public static synchronized void setEnabled(int feature, boolean on) {
        // Turning off a switch that is not on does nothing.
        if (on)
            enabled.add(Integer.valueOf(feature));
        else
            enabled.remove(Integer.valueOf(feature));
    }
}
