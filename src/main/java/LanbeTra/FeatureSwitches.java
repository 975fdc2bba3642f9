package LanbeTra;

/**
 * Numbered on/off switches for engine behaviours; all are off. Switch 1: include tries the compiled
 * form of a script before loading it from its file.
 */
public final class FeatureSwitches {
    private FeatureSwitches() {
    }

    public static boolean isEnabled(int feature) {
        return false;
    }
}
