package unnamed;

import com.valronia.op.client.Client;
import com.valronia.op.client.ClientFactory;
import com.valronia.op.common.vo.Message;

/**
 * The app's owner of the chat client (com.valronia.op Client). It builds the client for the
 * stored account through ClientFactory, with ClientEventAdapter handing the client's events on to
 * eventSink and ClientLoggerAdapter taking its log.
 */
public class ClientManager {

	/** Receives the connection events; null detaches the service. */
	ConnectionListener eventSink;
	/** The current client; events from any other client are ignored. */
	Client client;
	/** True while on Wi-Fi: the login then names no mobile operator. */
	boolean reconnectEnabled = false;
	/** The mobile operator code sent with the login (see getIsp). */
	int isp = 0;
	/** Whether the network is there; the client only connects while it is. */
	boolean autoReconnect = true;

	private String loginServers;
	private String user;
	private String password;

	public ClientManager(ConnectionListener eventSink) {
		this.eventSink = eventSink;
	}

	public void setEventSink(ConnectionListener eventSink) {
		this.eventSink = eventSink;
	}

	public void setIsp(int isp) {
		this.isp = isp;
	}

	/** "host:port,host:port", taken on the next connect. */
	public void setLoginServers(String servers) {
		this.loginServers = servers;
	}

	public void setCredentials(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * Makes sure a client for the current account exists and starts it. A client of another
	 * account is dropped first. Without an account, its password or servers nothing happens.
	 */
	public synchronized void connect() {
		if (AppUtils.isBlank(user) || AppUtils.isBlank(password) || AppUtils.isBlank(loginServers)) {
			return;
		}
		if (client != null && !user.equals(client.getUser())) {
			disconnect();
		}
		if (client == null) {
			ClientFactory factory = ClientFactory.getInstance();
			factory.setLoginServers(loginServers);
			factory.setEvent(new ClientEventAdapter(this));
			factory.setLogger(new ClientLoggerAdapter(this));
			// A client left in the factory by an earlier manager still answers to that manager, so
			// it is replaced.
			Client stale = factory.getClients().remove(user);
			if (stale != null) {
				stale.pause();
			}
			client = factory.getClient(user);
		}
		client.setPassword(password);
		autoReconnect = true;
		client.startup();
	}

	/** Wakes a client that is paused or gave up, so it tries to connect at once. */
	public synchronized void startWorker() {
		if (client != null) {
			client.startup();
			client.networkChange();
		}
	}

	/** Logs out and stops connecting; connect() starts again. */
	public synchronized void pause() {
		if (client != null) {
			client.pause();
		}
	}

	/**
	 * Logs out and drops the client. Messages still queued in it are dropped too: their rows stay
	 * unsent and are sent again later.
	 */
	public synchronized void disconnect() {
		if (client != null) {
			client.pause();
			ClientFactory.getInstance().getClients().remove(client.getUser());
			client = null;
		}
	}

	public boolean isOnline() {
		Client c = client;
		return c != null && c.isOnline();
	}

	/** 0 while the client runs, 1 when it is paused, gave up or does not exist. */
	public int getConnectionState() {
		Client c = client;
		return c == null ? 1 : c.getState();
	}

	/** Queues the message in the client; false when there is no client or its queue is full. */
	public boolean send(Message message) {
		Client c = client;
		if (c == null || message == null) {
			return false;
		}
		try {
			return c.send(message);
		} catch (RuntimeException e) {
			return false;
		}
	}

	public void removeMessage(String messageId) {
		Client c = client;
		if (c != null) {
			c.removeMessage(messageId);
		}
	}

	/** The network is back (or changed): reconnect over it. */
	public void setWifiConnected(boolean wifi) {
		reconnectEnabled = wifi;
		autoReconnect = true;
		Client c = client;
		if (c != null) {
			c.networkChange();
		}
	}

	public void onNetworkLost() {
		autoReconnect = false;
	}
}
