package LanbeTra;

import java.io.OutputStream;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Stack;

/**
 * What a response writer sees of one service call: the config, named parameter sets (e.g.
 * "_httpheaders"), feature flags, the frame stack and operations, and the response stream.
 */
class ServiceContext {
    /** The call's frame stack (Frame each) and its operations by name (OperationDef each). */
    public static class State {
        /**
         * Raw types: entries must be cast by the reader, as getParam does.
         */
        public Stack frames = new Stack();
        public Hashtable operationsByName = new Hashtable();
    }

    public State state = new State();
    public OutputStream responseStream = null;

    private ParamSet config = new ParamSet();
    private final Hashtable params = new Hashtable();
    /**
     * Fixed at 64 bits by the range checks below, not by this size.
     */
    private final BitSet flags = new BitSet(64);

    public ParamSet getConfig() {
        return config;
    }

    /** The parameter set under name, or null. */
    public ParamSet getParam(String name) {
        // A null name gives null, because Hashtable.get would throw on it.
        return name == null ? null : (ParamSet) params.get(name);
    }

    public void setParam(String name, ParamSet set) {
        // Null removes the entry because a Hashtable cannot hold null values; a null name still
        // throws.
        if (set == null)
            params.remove(name);
        else
            params.put(name, set);
    }

    /** Whether flag number bit (0-63) is set. */
    public boolean checkFlag(int bit) {
        // Bits outside 0-63 read as unset instead of throwing: checkFlag(64) is false.
        return bit >= 0 && bit < 64 && flags.get(bit);
    }

    public void setFlag(int bit, boolean on) {
        // Bits outside 0-63 are ignored without an error.
        if (bit >= 0 && bit < 64)
            flags.set(bit, on);
    }
}
