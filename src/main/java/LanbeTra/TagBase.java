package LanbeTra;

/**
 * Base of the tags that hold a value (ContentTag).
 */
public abstract class TagBase implements Cloneable {

    protected TagBase() {
    }

    public abstract TagValue getValue();

    public abstract boolean hasValue();

    /**
     * Each subclass must supply its own clone, and copyFrom is only given a source of that same
     * class.
     */
    @Override
    public abstract Object clone();

    /** Copies the state of another tag of the same class into this one. */
    protected abstract void copyFrom(TagBase source);
}
