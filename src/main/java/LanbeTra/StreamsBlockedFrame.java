/*
 * Represents a QUIC STREAMS_BLOCKED frame carrying a stream limit. decode reads only the limit,
 * while encode writes the type and then the limit, both as variable-length integers.
 */
package LanbeTra;

class StreamsBlockedFrame extends QuicFrame {
  public long maxStreams;
  
  public StreamsBlockedFrame() {
    // 22 is the bidirectional STREAMS_BLOCKED frame type
    frameType = 22;
  }
  
  @Override
  public void decode(QuicBuffer p) {
    maxStreams = p.readVarInt();
  }
  
  @Override
  public void encode(QuicBuffer p) {
    // This writes the literal 22 rather than frameType.
    p.writeVarInt(22);
    p.writeVarInt(maxStreams);
  }
  
  @Override
  public String toString() {
    return "STREAMS_BLOCKED: (MaxStreams: " + maxStreams + ", Bidirectional: " + ((frameType == 22)) + ")";
  }
}
