/*
 * Opens a file source for a path, either unbuffered or buffered with the given buffer size.
 */
package LanbeTra;

import java.io.FileNotFoundException;

public class ReaderFactory
{
  public static FileSource create(String filePath, boolean unbuffered, int bufferSize) throws FileNotFoundException
  {
    return unbuffered ? new UnbufferedFile(filePath) : new BufferedFile(filePath, bufferSize);
  }
}
