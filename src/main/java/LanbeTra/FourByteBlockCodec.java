package LanbeTra;

/**
 * Processes data in 4-byte big-endian words. A partial block is carried over between updateBlocks
 * calls.
 */
public class FourByteBlockCodec extends BaseBlockCodec
{

  private byte[] fourByteBlock = new byte[4];
  // Bytes in block
  private int numBytesInBlock = 0;

  public void updateBlocks(byte[] data)
  {
    if (data == null || data.length == 0)
    {
      return;
    }

    int idxNextByte = 0;
    int numBytesToCopy = 0;
    byte[] blockData = fourByteBlock;
    // Leftover bytes from the previous call are used first, before any new word is generated.
    if (numBytesInBlock > 0)
    {
      // Add first four or less bytes
      numBytesToCopy = data.length - idxNextByte < 4 - numBytesInBlock ? //
      data.length - idxNextByte : 4 - numBytesInBlock;
      System.arraycopy(fourByteBlock, // src array
        numBytesInBlock, // src pos in bytes
        data, // dest
        0, // dest pos
        numBytesToCopy // number of bytes to copy
        );
      numBytesInBlock += numBytesToCopy;
      idxNextByte += numBytesToCopy;
    }

    for (int i = data.length - idxNextByte; i > 0; //
      i = data.length - idxNextByte)
    {
      writeIntBigEndian(nextWord(), blockData, 0);
      numBytesToCopy = i > 4 ? 4 : i;
      System.arraycopy(blockData, // src array
        0, // src pos in bytes
        data, // dest
        idxNextByte, // dest pos
        numBytesToCopy // number of bytes to copy
        );
      idxNextByte += numBytesToCopy;
      numBytesInBlock += numBytesToCopy;
    }
    fourByteBlock = blockData;
    // Only the remainder of the last block counts as leftover. For example, 6 bytes processed
    // leaves 2.
    numBytesInBlock %= 4;
  }

  public void encodeBlocks(byte[] data)
  {
    if (data == null || data.length == 0)
    {
      return;
    }
    // pad to a multiple of four bytes
    byte[] trailer = new byte[(data.length + 3) / 4 * 4];
    System.arraycopy(data, 0, trailer, 0, data.length);
    int[] v = new int[(data.length + 3) / 4];
    for (int i = 0; i < v.length; i++)
    {
      v[i] |= FourByteBlockCodec.readIntBigEndian(trailer, i * 4);
    }
    processWords(v);
  }

  private static void writeIntBigEndian(int n, byte[] a, int b)
  {
    a[b] = (byte)(n >>> 24);
    a[b + 1] = (byte)(n >>> 16);
    a[b + 2] = (byte)(n >>> 8);
    a[b + 3] = (byte)n;
  }

  private static int readIntBigEndian(byte[] a, int b)
  {
    return (a[b] << 24)
      | ((a[b + 1] & 0xff) << 16)
      | ((a[b + 2] & 0xff) << 8)
      | (a[b + 3] & 0xff);
  }

}
