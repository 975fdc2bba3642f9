/*
 * Declares a byte stream contract for reading into a buffer, writing from one, appending data,
 * recording a failure, flushing, marking end of input and closing.
 */
package LanbeTra;

interface BlockStream
{
  int read(byte[] buffer, int offset, int maxLength) throws FormatException;

  void write(byte[] source, int destOffset, int maxLength, int dummy1, int dummy2) throws FormatException;

  void append(byte[] data);

  void fail(FormatException error);

  void flush();

  void setEndOfInput(boolean flag);

  void close();
}
