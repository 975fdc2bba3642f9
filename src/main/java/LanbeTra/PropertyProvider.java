package LanbeTra;

import java.util.Vector;

/**
 * Serves values to the script engine under a name prefix (for example "_connection").
 */
public interface PropertyProvider {
  /** The values of name (usually one), or null when it has none. */
  Vector getValues(String name);

  /** Sets a value; returns the value stored, or null when the name may not be written. */
  String setValue(String name, String value);

  /** The names this provider knows. */
  String[] getNames();

  /** The prefix the values are served under. */
  String getPrefix();
}
