// Stand-in for the app's backend, which can't be had: the chat (login and message) server of the
// com.valronia.op library's TCP protocol, in memory, on loopback. Its frames are the library's
// own Packet/Message codecs. Messages to a service address ("@contacts", "@shakeservice") go to
// the service registered for it; the server's own messages go out through push.
package com.valronia.stubserver;

import com.valronia.op.client.Packet;
import com.valronia.op.common.vo.Message;
import com.valronia.op.common.vo.PacketParams;
import com.valronia.op.tool.PacketUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One port serves both the login (cmd 1, then the socket is closed) and the data sockets the
 * ticket points back to (cmd 2 attaches a send socket, ticket type 1, or a listen socket).
 */
public class ChatServer {

	private final Accounts accounts;
	private ServerSocket serverSocket;
	/** user -> key of his current session (the last login) */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** user -> his listen socket */
	private final Map<String, Conn> listeners = new ConcurrentHashMap<String, Conn>();
	/** user -> messages addressed to him and not acked yet (cmd 6), by id */
	private final Map<String, Map<String, Message>> pending = new LinkedHashMap<String, Map<String, Message>>();
	private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
	/** service address (e.g. "@contacts") -> who gets the messages sent to it */
	private final Map<String, Service> services = new ConcurrentHashMap<String, Service>();

	/** Takes the messages users send to a service address instead of a user. */
	public interface Service {
		void receive(String sender, Message m);
	}

	public ChatServer(Accounts accounts) {
		this.accounts = accounts;
	}

	/** Listens on the loopback port (0 = any free one) and returns the port. */
	public int start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread("chat-accept") {
			public void run() {
				try {
					while (true) {
						Conn c = new Conn(serverSocket.accept());
						conns.add(c);
						Thread t = new Thread(c, "chat-conn");
						t.setDaemon(true);
						t.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}.start();
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
		for (Conn c : conns)
			c.close();
	}

	private static Packet packet(int cmd) {
		Packet p = new Packet();
		p.setCmd(cmd);
		return p;
	}

	public void addService(String address, Service service) {
		services.put(address, service);
	}

	/**
	 * Sends a server-originated message to a user, with the sender it carries (not the user's own).
	 * A message that needs no storing is dropped when the user doesn't listen.
	 */
	public void push(String toUser, Message m) {
		m.setTo(toUser);
		m.setSentTime(System.currentTimeMillis() / 1000);
		if (m.isNeedStore() || listeners.containsKey(toUser))
			deliver(m);
	}

	/** Stamps the sender and the time and hands the message to its service or its addressee. */
	private void route(String sender, Message m) {
		m.setSender(sender);
		m.setSentTime(System.currentTimeMillis() / 1000);
		Service service = services.get(m.getTo());
		if (service != null) {
			try {
				service.receive(sender, m);
			} catch (RuntimeException e) {
				e.printStackTrace();// a malformed request: the sender still gets his 200
			}
		} else
			deliver(m);
	}

	/** Keeps the message until acked and pushes it if the addressee listens. */
	private void deliver(Message m) {
		synchronized (pending) {
			Map<String, Message> box = pending.get(m.getTo());
			if (box == null)
				pending.put(m.getTo(), box = new LinkedHashMap<String, Message>());
			box.put(m.getId(), m);
		}
		Conn c = listeners.get(m.getTo());
		if (c != null)
			c.push(m);
	}

	private List<Message> pendingFor(String user) {
		synchronized (pending) {
			Map<String, Message> box = pending.get(user);
			return box == null ? new ArrayList<Message>() : new ArrayList<Message>(box.values());
		}
	}

	private void ack(String user, String id) {
		synchronized (pending) {
			Map<String, Message> box = pending.get(user);
			if (box != null)
				box.remove(id);
		}
	}

	private class Conn implements Runnable {
		private final Socket socket;
		private String user;

		Conn(Socket socket) {
			this.socket = socket;
		}

		/** One frame, length and packet, in one write: the client reads a frame with one read. */
		synchronized boolean write(Packet p) {
			byte[] body = p.pack();
			byte[] frame = new byte[4 + body.length];
			System.arraycopy(PacketUtil.convertFourBytes(body.length), 0, frame, 0, 4);
			System.arraycopy(body, 0, frame, 4, body.length);
			try {
				socket.getOutputStream().write(frame);
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		void push(Message m) {
			Packet p = packet(5);
			p.setParams(m.toParams());
			write(p);
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readInt();
					if (len < 7 || len > 1024 * 1024)
						break;
					byte[] bytes = new byte[len];
					in.readFully(bytes);
					Packet p = new Packet();
					p.unpack(bytes);
					if (!handle(p))
						break;
				}
			} catch (IOException e) {
				// closed by the client
			} finally {
				close();
				conns.remove(this);
				if (user != null)
					listeners.remove(user, this);
			}
		}

		/** Answers one packet; false closes the socket. */
		private boolean handle(Packet p) {
			PacketParams params = p.getParams();
			if (p.getCmd() == 1) {
				String name = params.getString("username");
				if (!accounts.check(name, params.getString("password"))) {
					write(packet(401));
					return false;
				}
				String key = UUID.randomUUID().toString();
				sessions.put(name, key);
				Packet ticket = packet(200);
				ticket.getParams().setParam("ip", socket.getLocalAddress().getHostAddress());
				ticket.getParams().setParam("port", socket.getLocalPort());
				ticket.getParams().setParam("type", 2);
				ticket.getParams().setParam("user", name);
				ticket.getParams().setParam("key", key);
				write(ticket);
				return false;
			} else if (p.getCmd() == 2) {
				String name = params.getString("user");
				if (name == null || !params.getString("key", "").equals(sessions.get(name))) {
					write(packet(401));
					return false;
				}
				user = name;
				write(packet(200));
				if (params.getInt("type") != 1) {
					Conn old = listeners.put(user, this);
					if (old != null && old != this)
						old.write(packet(7));// the same user logged in again
					for (Message m : pendingFor(user))
						push(m);
				}
				return true;
			} else if (user == null) {
				return false;// not attached
			} else if (p.getCmd() == 4) {
				route(user, Message.newMessage(params));
				return write(packet(200));
			} else if (p.getCmd() == 6) {
				ack(user, params.getString("message_id"));
			} else if (p.getCmd() == 0) {
				return write(packet(0));// ping
			}
			return true;
		}
	}
}
