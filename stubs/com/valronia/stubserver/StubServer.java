// Stand-in for the app's backend, which can't be had: the replacement server program. It holds
// the one account store and starts the chat server and the HTTP endpoints on loopback, sharing it.
package com.valronia.stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * java -cp target/classes com.valronia.stubserver.StubServer --chat-port 2011 --http-port 8080 --user 1000000001:PASSWORD ...
 * (port 0 picks a free port; --user may repeat; PASSWORD is what the clients send, for the app the
 * lowercase hex MD5 of the typed password; --latest-version VERSION: the latest release of the app
 * the update check offers, --oldest-version VERSION: older apps are told the update is forced.)
 */
public class StubServer {

	private static final String USAGE = "usage: StubServer [--chat-port PORT] [--http-port PORT] [--user ID:PASSWORD]..."
			+ " [--latest-version VERSION] [--oldest-version VERSION]";

	public final Accounts accounts;
	public final ChatServer chat;
	public final WebServer web;
	private final Backend backend;
	private int chatPort, httpPort;

	public StubServer(Accounts accounts) {
		this.accounts = accounts;
		chat = new ChatServer(accounts);
		backend = new Backend(accounts, chat);
		web = new WebServer(backend);
		Map<String, String> inviteCodes = new HashMap<String, String>();
		new AccountApi(backend, inviteCodes).register(web);
		new FriendApi(backend, inviteCodes).register(web);
		new FileApi(backend).register(web);
		new GatheringApi(backend).register(web);
		chat.addService("@shakeservice", new ShakeService(backend));
	}

	/** Starts both on loopback (0 = a free port each). */
	public void start(int chatPort, int httpPort) throws IOException {
		this.chatPort = backend.chatPort = chat.start(chatPort);
		this.httpPort = backend.httpPort = web.start(httpPort);
	}

	public void stop() throws IOException {
		web.stop();
		chat.stop();
	}

	/** The latest release of the app and the oldest still served (null: none newer than the app's, none forced). */
	public void setVersions(String latest, String oldest) {
		backend.latestVersion = latest;
		backend.oldestVersion = oldest;
	}

	public int getChatPort() {
		return chatPort;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		Accounts accounts = new Accounts();
		int chatPort = 2011, httpPort = 8080;
		String latest = null, oldest = null;
		for (int i = 0; i < args.length; i += 2) {
			String value = i + 1 < args.length ? args[i + 1] : "";
			if ("--chat-port".equals(args[i]))
				chatPort = Integer.parseInt(value);
			else if ("--http-port".equals(args[i]))
				httpPort = Integer.parseInt(value);
			else if ("--latest-version".equals(args[i]))
				latest = value;
			else if ("--oldest-version".equals(args[i]))
				oldest = value;
			else if ("--user".equals(args[i]) && value.contains(":"))
				accounts.add(value.substring(0, value.indexOf(':')), value.substring(value.indexOf(':') + 1));
			else
				throw new IllegalArgumentException(USAGE);
		}
		StubServer server = new StubServer(accounts);
		server.setVersions(latest, oldest);
		server.start(chatPort, httpPort);
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		System.out.println("chat server listening on " + host + ":" + server.getChatPort());
		System.out.println("http server listening on " + host + ":" + server.getHttpPort());
	}
}
