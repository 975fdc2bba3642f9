package LanbeTra;

/**
 * Marker of the callback interfaces a host hands to the driver's pieces (FlagsCallback).
 */
public interface BaseCallback {
}
