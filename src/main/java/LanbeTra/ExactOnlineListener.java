/*
 * Marker interface that adds no members to ProtocolListener.
 */
package LanbeTra;

public interface ExactOnlineListener
  extends ProtocolListener
{
}
