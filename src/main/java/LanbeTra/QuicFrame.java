package LanbeTra;

/**
 * One QUIC frame (RFC 9000, section 12.4). A subclass sets frameType in its constructor, reads its
 * fields in decode (the type has already been consumed) and writes type and fields in encode.
 */
abstract class QuicFrame {
    /** The frame type as it goes on the wire, e.g. 0x16 for STREAMS_BLOCKED (bidirectional). */
    protected long frameType = -1;

    /** Reads the frame's fields; the type has already been read from the buffer. */
    public abstract void decode(QuicBuffer p);

    /** Writes the frame type and the frame's fields. */
    public abstract void encode(QuicBuffer p);
}
