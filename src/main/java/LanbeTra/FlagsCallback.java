/*
 * Callback that receives current JDBC and ODBC numbers together with a flag array.
 */
package LanbeTra;

public interface FlagsCallback extends BaseCallback {
	public void setFlags(int currentJDBC, int currentODBC, boolean[] flags);
}
