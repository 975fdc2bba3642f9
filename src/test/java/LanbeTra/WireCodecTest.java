/*
 * Checks byte-level codecs. It runs a QUIC STREAMS_BLOCKED frame against varint examples and a
 * length-prefixed record stream over a loopback socket. It also checks a block codec whose word
 * input and byte input must produce equal output.
 */
package LanbeTra;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

/** Byte-level pieces: the QUIC frame, the record stream over loopback, the block codec. */
public class WireCodecTest {

  @Test
  public void streamsBlockedFrameRoundTripsWithVarInts() {
    StreamsBlockedFrame f = new StreamsBlockedFrame();
    f.maxStreams = 151288809941952652L; // RFC 9000 A.1: c2 19 7c 5e ff 14 e8 8c
    QuicBuffer out = new QuicBuffer();
    f.encode(out);
    // 0x16 is the frame type, followed by the 8-byte varint form, chosen by the top bits 11 of
    // 0xc2. decode expects the type already consumed, which is why readVarInt takes the 22 first.
    byte[] wire = { 0x16, (byte) 0xc2, 0x19, 0x7c, 0x5e, (byte) 0xff, 0x14, (byte) 0xe8, (byte) 0x8c };
    for (byte b : wire) assertEquals(b & 0xFF, out.readByte());
    QuicBuffer in = new QuicBuffer(wire);
    assertEquals(22, in.readVarInt());
    StreamsBlockedFrame g = new StreamsBlockedFrame();
    g.decode(in);
    assertEquals(f.maxStreams, g.maxStreams);
    // The top bits 01 select the 2-byte form: (0x7b & 0x3f) << 8 | 0xbd = 0x3bbd = 15293.
    g.decode(new QuicBuffer(new byte[] { 0x7b, (byte) 0xbd })); // A.1: two bytes, 15293
    assertEquals(15293, g.maxStreams);
  }

  @Test
  public void recordStreamDeliversEachRecordOnce() throws Exception {
    ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
    final Vector got = new Vector();
    ConnectionSession session = new ConnectionSession("127.0.0.1", server.getLocalPort()) {
      @Override
      public void fireDataIn(byte[] data, String host, int port) {
        synchronized (got) { got.add(data); got.notifyAll(); }
      }
    };
    RecordStreamHandler h = new RecordStreamHandler(null, null, session);
    // The peer reads a 4-byte big-endian length (2) followed by the data bytes.
    h.writeData("hi".getBytes("UTF-8"), 2);
    Socket peer = server.accept();
    DataInputStream din = new DataInputStream(peer.getInputStream());
    assertEquals(2, din.readInt());
    assertEquals('h', din.read());
    OutputStream o = peer.getOutputStream();
    o.write(new byte[] { 0, 0, 0, 3, 'o', 'n', 'e', 0, 0, 0, 3, 't', 'w', 'o' }); // both in one read
    o.flush();
    // Waits up to 5 s for two deliveries, then pauses again so that a duplicate third delivery
    // would be caught.
    synchronized (got) { for (int i = 0; i < 50 && got.size() < 2; i++) got.wait(100); }
    Thread.sleep(100);
    assertEquals(2, got.size());
    assertEquals("one", new String((byte[]) got.get(0), "UTF-8"));
    assertEquals("two", new String((byte[]) got.get(1), "UTF-8"));
    h.setActive(false);
    peer.close();
    server.close();
  }

  @Test
  public void blockCodecReadsBigEndianWordsAndCarriesPartialBlocks() {
    FourByteBlockCodec a = new FourByteBlockCodec();
    a.encodeBlocks(new byte[] { 1, (byte) 0x82, 3, 4, 5 });
    FourByteBlockCodec b = new FourByteBlockCodec();
    // 0x01820304 holds the first four bytes big-endian, and 0x05000000 holds the fifth byte
    // followed by zeros. Reading this out in two 6-byte calls must equal one 12-byte call.
    b.processWords(new int[] { 0x01820304, 0x05000000 });
    byte[] whole = new byte[12];
    b.updateBlocks(whole);
    byte[] first = new byte[6], second = new byte[6];
    a.updateBlocks(first);
    a.updateBlocks(second);
    assertArrayEquals(whole, concat(first, second));
  }

  private static byte[] concat(byte[] x, byte[] y) {
    byte[] r = Arrays.copyOf(x, x.length + y.length);
    System.arraycopy(y, 0, r, x.length, y.length);
    return r;
  }
}
