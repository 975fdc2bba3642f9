/*
 * Holds a count and a string array, both starting empty.
 */
package LanbeTra;

class ValueList 
{
  public int size = 0;
  public String[] items = new String[0];
}
