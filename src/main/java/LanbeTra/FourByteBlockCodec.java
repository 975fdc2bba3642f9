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

    for (int remaining = data.length - idxNextByte; remaining > 0; //
      remaining = data.length - idxNextByte)
    {
      writeIntBigEndian(nextWord(), blockData, 0);
      numBytesToCopy = remaining > 4 ? 4 : remaining;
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
    byte[] padded = new byte[(data.length + 3) / 4 * 4];
    System.arraycopy(data, 0, padded, 0, data.length);
    int[] words = new int[(data.length + 3) / 4];
    for (int i = 0; i < words.length; i++)
    {
      words[i] |= FourByteBlockCodec.readIntBigEndian(padded, i * 4);
    }
    processWords(words);
  }

  private static void writeIntBigEndian(int value, byte[] bytes, int offset)
  {
    bytes[offset] = (byte)(value >>> 24);
    bytes[offset + 1] = (byte)(value >>> 16);
    bytes[offset + 2] = (byte)(value >>> 8);
    bytes[offset + 3] = (byte)value;
  }

  private static int readIntBigEndian(byte[] bytes, int offset)
  {
    return (bytes[offset] << 24)
      | ((bytes[offset + 1] & 0xff) << 16)
      | ((bytes[offset + 2] & 0xff) << 8)
      | (bytes[offset + 3] & 0xff);
  }

}
