// Stand-in for the app's backend, which can't be had: the replacement server program. It holds
// the one account store and starts the chat server on loopback.
package com.valronia.stubserver;

import java.net.InetAddress;

/**
 * java -cp target/classes com.valronia.stubserver.StubServer --chat-port 2011 --user 1000000001:secret ...
 * (--chat-port 0 picks a free port; --user may repeat.)
 */
public class StubServer {

	private static final String USAGE = "usage: StubServer [--chat-port PORT] [--user ID:PASSWORD]...";

	public static void main(String[] args) throws Exception {
		Accounts accounts = new Accounts();
		int chatPort = 2011;
		for (int i = 0; i < args.length; i += 2) {
			String value = i + 1 < args.length ? args[i + 1] : "";
			if ("--chat-port".equals(args[i]))
				chatPort = Integer.parseInt(value);
			else if ("--user".equals(args[i]) && value.contains(":"))
				accounts.add(value.substring(0, value.indexOf(':')), value.substring(value.indexOf(':') + 1));
			else
				throw new IllegalArgumentException(USAGE);
		}
		ChatServer chat = new ChatServer(accounts);
		chatPort = chat.start(chatPort);
		System.out.println("chat server listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + chatPort);
	}
}
