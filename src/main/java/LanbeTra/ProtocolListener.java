package LanbeTra;

import java.util.EventListener;

/**
 * Marker for listeners of protocol events.
 */
public interface ProtocolListener extends EventListener {
}
