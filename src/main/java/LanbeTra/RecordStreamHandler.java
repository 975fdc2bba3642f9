/*
 * Frames records over a stream connection. Each outgoing record gets a 4-byte length prefix.
 * Incoming bytes are queued per remote host:port until a whole record is available, which is then
 * passed to the session's fireDataIn. Before sending, writeData points the stream at the session's
 * current remote endpoint and reconnects when it has changed. Data written while not connected is
 * held in buffer and sent by onReadyToSend.
 */
package LanbeTra;

import java.util.Hashtable;

class RecordStreamHandler
  extends RecordStream
{
  private ConnectionSession session = null;
  private EventSink listener = null;
  private Hashtable pending = new Hashtable();
  private boolean active = false;
  private ByteQueue buffer = new ByteQueue();
  private boolean flushOnConnect = false;

  public RecordStreamHandler(Object owner, Object tag, ConnectionSession session)
  {
    super(null, tag);
    this.session = session;
    // An owner that is not an EventSink leaves listener null.
    if (owner instanceof EventSink) this.listener = (EventSink)owner;
  }

  public void setFlushOnConnect(boolean flushOnConnect)
  {
    this.flushOnConnect = flushOnConnect;
  }

  public boolean isActive()
  {
    return this.active;
  }

  public void setActive(boolean active)
  {
    // Activating twice is rejected; deactivating disconnects. Either way, any partial records
    // still queued are discarded.
    if ((isActive()) && (active)) throw new StreamException(104, "Control is already Active.");
    this.active = active;
    this.pending = new Hashtable();
    if (!active) applyState(false);
  }

  public void writeData(byte[] data, int length)
    throws StreamException
  {
    // Empty writes are ignored. Example: 10 data bytes become 14 bytes on the wire, with the first
    // four holding 10.
    if ((data == null) || (length == 0)) return;
    // prefix the record with its 4-byte length
    data = ByteUtil.concat(ByteUtil.toBytes(length), data);
    length += 4;
    String remoteHost = this.session.getRemoteHost();
    int remotePort = this.session.getRemotePort();

    setTimeout(0);

    if (isConnected())
    {
      // Reconnects only when the session's remote endpoint differs from the current one.
      if ((!getRemoteHost().equals(remoteHost)) || (getRemotePort() != remotePort))
      {
        applyState(false);
        setRemoteHost(remoteHost);
        setRemotePort(remotePort);

        // With flushOnConnect set, resetState connects with local mode and port 0 instead of the
        // session's local port.
        if (this.flushOnConnect) resetState(); else
          applyState(true);
      }
    }
    else {
      // On first connection the session's local host and options are applied before connecting.
      applyOption(this.session.getLocalHost());
      applyOption(this.session.getLocalOptions());
      setRemoteHost(remoteHost);
      setRemotePort(remotePort);

      if (this.flushOnConnect) resetState(); else
        applyState(true);
    }
    // Until the connection is up the framed bytes are queued, and onReadyToSend sends them later.
    if (isConnected()) sendBytes(data, 0, length); else
      this.buffer.write(data, 0, length);
  }

  private void applyState(boolean connected)
  {
    setLocalPort(this.session.getLocalPort());
    setConnected(connected);
  }

  private void resetState()
  {
    setLocalMode(0);
    setLocalPort(0);
    setConnected(true);
  }

  /**
   * Accumulates bytes for one sender. Once at least 4 bytes are queued, they give the record
   * length, and a whole record is delivered and removed. A negative length drops the whole queue.
   */
  private void bufferRecord(byte[] data, String host, int port)
  {
    String key = host + ":" + port;
    ByteQueue queue = null;
    if (!this.pending.containsKey(key))
    {
      queue = new ByteQueue();
      MapUtil.put(this.pending, key, queue);
    }
    else {
      queue = (ByteQueue)MapUtil.get(this.pending, key);
    }
    queue.append(data);
    if (queue.size() < 4) return;
    int recordLength = ByteUtil.toInt(queue.getBytes(), 0, 4);
    if (recordLength < 0)
    {
      queue.clear();
      return;
    }
    if (queue.size() - 4 >= recordLength)
    {
      // Example: a queue holding 4 prefix bytes, 5 record bytes and 2 more bytes with length 5
      // delivers 5 bytes and leaves 2 for the next record.
      this.session.fireDataIn(java.util.Arrays.copyOf(queue.copyFrom(4), recordLength), host, port);
      queue.remove(0, 4 + recordLength);
      bufferRecord(ByteConstants.EMPTY, host, port); // a further whole record may be queued
    }
  }

  @Override
  public void onConnectionStatus(int status, String description)
  {
    if (status == STATUS_CONNECTED) setLocalPort(this.session.getLocalPort());
  }

  @Override
  public void onDataIn(byte[] data, boolean eol)
  {
    bufferRecord(data, getRemoteHost(), getRemotePort());
  }

  @Override
  public void onError(int code, String description)
  {
    this.listener.fireError(code, description);
  }

  @Override
  public void onReadyToSend()
  {
    // The buffered bytes are sent as one block and then cleared.
    if ((this.buffer != null) && (this.buffer.size() > 0))
    {
      sendData(this.buffer.getBytes());
      this.buffer.clear();
    }
  }
}
