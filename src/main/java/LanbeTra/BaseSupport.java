package LanbeTra;

/**
 * Marker for optional capabilities; it declares no members.
 */
public interface BaseSupport {
}
