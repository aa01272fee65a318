package unnamed;

public interface ConnectionListener2 {

	public void onConnected();
	
	public void onStatus(int status);

	public void onNetworkChanged(boolean bNetworkOn);
	
	public void onDisconnected();
	
}
