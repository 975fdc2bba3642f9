package LanbeTra;

import java.util.Hashtable;

/**
 * Sends records framed with a 4-byte length prefix. Incoming bytes are reassembled per remote
 * host:port until a whole record is available.
 */
class RecordStreamHandler
  extends RecordStream
{
  private ConnectionSession session = null;
  private EventSink listener = null;
  private Hashtable pending = new Hashtable();
  private boolean active = false;
  private ByteQueue buffer = new ByteQueue();
  private boolean flushOnConnect = false;

  public RecordStreamHandler(Object paramObject1, Object paramObject2, ConnectionSession paramConnectionSession)
  {
    super(null, paramObject2);
    this.session = paramConnectionSession;
    if ((paramObject1 instanceof EventSink)) this.listener = ((EventSink)paramObject1);
  }

  public void setFlushOnConnect(boolean paramBoolean)
  {
    this.flushOnConnect = paramBoolean;
  }

  public boolean isActive()
  {
    return this.active;
  }

  public void setActive(boolean paramBoolean)
  {
    // Activating twice throws. Every state change discards partially received records.
    if ((isActive()) && (paramBoolean)) throw new StreamException(104, "Control is already Active.");
    this.active = paramBoolean;
    this.pending = new Hashtable();
    if (!paramBoolean) applyState(false);
  }

  public void writeData(byte[] paramArrayOfByte, int paramInt)
    throws StreamException
  {
    // Null or zero-length data is ignored, so a zero-length record is never framed.
    if ((paramArrayOfByte == null) || (paramInt == 0)) return;
    // prefix the record with its 4-byte length
    paramArrayOfByte = ByteUtil.concat(ByteUtil.toBytes(paramInt), paramArrayOfByte);
    // The length counts the 4 prefix bytes, so a 10-byte payload is sent as 14 bytes.
    paramInt += 4;
    String str = this.session.getRemoteHost();
    int i = this.session.getRemotePort();

    setTimeout(0);

    if (isConnected())
    {
      // A change of target host or port tears down the current state before the new peer is
      // applied.
      if ((!getRemoteHost().equals(str)) || (getRemotePort() != i))
      {
        applyState(false);
        setRemoteHost(str);
        setRemotePort(i);

        if (this.flushOnConnect) resetState(); else
          applyState(true);
      }
    }
    else {
      applyOption(this.session.getLocalHost());
      applyOption(this.session.getLocalOptions());
      setRemoteHost(str);
      setRemotePort(i);

      if (this.flushOnConnect) resetState(); else
        applyState(true);
    }
    // Data written while disconnected is queued and sent in one piece by onReadyToSend.
    if (isConnected()) sendBytes(paramArrayOfByte, 0, paramInt); else
      this.buffer.write(paramArrayOfByte, 0, paramInt);
  }

  private void applyState(boolean paramBoolean)
  {
    setLocalPort(this.session.getLocalPort());
    setConnected(paramBoolean);
  }

  private void resetState()
  {
    setLocalMode(0);
    setLocalPort(0);
    setConnected(true);
  }

  private void bufferRecord(byte[] paramArrayOfByte, String paramString, int paramInt)
  {
    String str = paramString + ":" + paramInt;
    ByteQueue localByteQueue = null;
    if (!this.pending.containsKey(str))
    {
      localByteQueue = new ByteQueue();
      MapUtil.put(this.pending, str, localByteQueue);
    }
    else {
      localByteQueue = (ByteQueue)MapUtil.get(this.pending, str);
    }
    localByteQueue.append(paramArrayOfByte);
    // Waits until the whole length header is present before reading it.
    if (localByteQueue.size() < 4) return;
    int recordLength = ByteUtil.toInt(localByteQueue.getBytes(), 0, 4);
    // A negative length cannot be framed, so the buffered data for that peer is discarded.
    if (recordLength < 0)
    {
      localByteQueue.clear();
      return;
    }
    if (localByteQueue.size() - 4 >= recordLength)
    {
      this.session.fireDataIn(java.util.Arrays.copyOf(localByteQueue.copyFrom(4), recordLength), paramString, paramInt);
      localByteQueue.remove(0, 4 + recordLength);
      bufferRecord(ByteConstants.EMPTY, paramString, paramInt); // a further whole record may be queued
    }
  }

  @Override
  public void onConnectionStatus(int paramInt, String paramString)
  {
    if (paramInt == 0) setLocalPort(this.session.getLocalPort());
  }

  @Override
  public void onDataIn(byte[] paramArrayOfByte, boolean paramBoolean)
  {
    bufferRecord(paramArrayOfByte, getRemoteHost(), getRemotePort());
  }

  @Override
  public void onError(int paramInt, String paramString)
  {
    // Throws NullPointerException if the owner passed to the constructor was not an EventSink.
    this.listener.fireError(paramInt, paramString);
  }

  @Override
  public void onReadyToSend()
  {
    if ((this.buffer != null) && (this.buffer.size() > 0))
    {
      sendData(this.buffer.getBytes());
      this.buffer.clear();
    }
  }
}
