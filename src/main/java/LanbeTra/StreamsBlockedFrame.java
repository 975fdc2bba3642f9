package LanbeTra;

class StreamsBlockedFrame extends QuicFrame {
  public long maxStreams;
  
  public StreamsBlockedFrame() {
    // 22 is the bidirectional STREAMS_BLOCKED frame type
    frameType = 22;
  }
  
  @Override
  public void decode(QuicBuffer p) {
    // Only the stream limit is read here. The frame type is fixed by the constructor.
    maxStreams = p.readVarInt();
  }
  
  @Override
  public void encode(QuicBuffer p) {
    // Only the frame type is written here. maxStreams is not encoded, so a decode of this output
    // would not see it.
    p.writeVarInt(22);
  }
  
  @Override
  public String toString() {
    return "STREAMS_BLOCKED: (MaxStreams: " + maxStreams + ", Bidirectional: " + ((frameType == 22)) + ")";
  }
}
