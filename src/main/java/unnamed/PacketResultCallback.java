/*
 * Callback that receives a message's result together with an id and a status.
 */
package unnamed;

public interface PacketResultCallback {
	public void onPacketResult(BaseMessage message, long id, long status);
}
