package LanbeTra;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;

/**
 * What a response writer sees of one service call: the config, named parameter sets (e.g.
 * "_httpheaders"), feature flags, the frame stack and operations, and the response stream.
 */
class ServiceContext {
    /** The call's frame stack (Frame each) and its operations by name (OperationDef each). */
    public static class State {
        public Stack frames = new Stack();
        public Hashtable operationsByName = new Hashtable();
    }

    public State state = new State();
    public OutputStream responseStream = null;

    private ParamSet config = new ParamSet();

    public ParamSet getConfig() {
        return config;
    }

    /** The parameter set under name, or null; a host overrides this to hand in its sets. */
    public ParamSet getParam(String name) {
        return null;
    }

    /** Whether flag number bit (0-63) is set; none is unless a host overrides this. */
    public boolean checkFlag(int bit) {
        return false;
    }
}
