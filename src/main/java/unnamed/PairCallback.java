package unnamed;

/**
 * Each notice passes the user message, its response message and the destination.
 */
public interface PairCallback
{
	public void notifyStart(MediaMessage userMsg, MediaMessage respMsg, String destination);
	
	public void notifyUpdate(MediaMessage userMsg, MediaMessage respMsg, String destination);
	
	public void notifyEnd(MediaMessage userMsg, MediaMessage respMsg, String destination);
}
