/*
 * Callback for a user message paired with its response for a destination, reporting success,
 * failure or cancellation with both messages and the destination.
 */
package unnamed;

public interface PairCallback
{
	public void notifySucceeded(MediaMessage userMsg, MediaMessage respMsg, String destination);
	
	public void notifyFailed(MediaMessage userMsg, MediaMessage respMsg, String destination);
	
	public void notifyCancelled(MediaMessage userMsg, MediaMessage respMsg, String destination);
}
