package com.valronia.op.client;

import com.valronia.op.common.vo.Message;
import com.valronia.stubserver.Accounts;
import com.valronia.stubserver.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

/**
 * The library's jobs through ClientFactory/Client against the replacement chat server, started on
 * a free loopback port.
 */
public class ClientJobsTest {

	private ChatServer server;
	private final ClientFactory factory = ClientFactory.getInstance();

	/** Records the events. */
	static class Recorder extends BaseClientEvent {
		final List<String> events = new ArrayList<String>();
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

		synchronized boolean has(String event) {
			return events.contains(event);
		}

		private synchronized void add(String event) {
			events.add(event);
		}

		public void onLoginAccessDenied(Client c) { add("onLoginAccessDenied"); }
		public void afterConnect(Client c) { add("afterConnect"); }
		public void afterSend(Client c, Message m) { add("afterSend"); }
		public void onLogout(Client c) { add("onLogout"); }
		public void afterLogout(Client c) { add("afterLogout"); }
		public void onForceLogout(Client c) { add("onForceLogout"); }
		public void onReceiveMessage(Client c, Message m) { received.add(m); }
		public void onSendFail(Client c, Message m) { add("onSendFail " + m.getId()); }
	}

	@Before
	public void startServer() throws Exception {
		Accounts accounts = new Accounts();
		accounts.add("1000000001", "secret1");
		accounts.add("1000000002", "secret2");
		server = new ChatServer(accounts);
		factory.setLoginServers("127.0.0.1:" + server.start(0));
	}

	@After
	public void stopServer() throws Exception {
		for (Client c : new ArrayList<Client>(factory.getClients().values()))
			c.shutdown();
		server.stop();
	}

	private Client start(String user, String password, Recorder event) {
		factory.setEvent(event);
		Client c = factory.getClient(user);
		c.setPassword(password);
		c.startup();
		return c;
	}

	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	@Test
	public void logsInAndComesOnline_wrongPasswordIsDenied() throws Exception {
		Recorder ok = new Recorder();
		Client c = start("1000000001", "secret1", ok);
		await("online", () -> c.isOnline() && ok.has("afterConnect"));

		Recorder denied = new Recorder();
		Client d = start("1000000002", "wrong", denied);
		await("access denied", () -> denied.has("onLoginAccessDenied"));
		assertFalse(d.isOnline());
	}

	@Test
	public void messageReachesAddresseeWithSenderStamped() throws Exception {
		Recorder a = new Recorder(), b = new Recorder();
		Client ca = start("1000000001", "secret1", a);
		Client cb = start("1000000002", "secret2", b);
		await("both online", () -> ca.isOnline() && cb.isOnline());

		Message m = Message.newMessage(2, "{\"content\":\"hi\"}");
		m.setTo("1000000002");
		ca.send(m);

		Message got = b.received.poll(5, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals(m.getId(), got.getId());
		assertEquals("{\"content\":\"hi\"}", got.getBody());
		assertEquals("1000000001", got.getSender());
		assertTrue(Math.abs(got.getSentTime() - System.currentTimeMillis() / 1000) < 10);
		await("send queue emptied", () -> a.has("afterSend") && ca.getSendQueue().getSize() == 0);

		// A message larger than what one read of the socket returns arrives whole.
		String big = "{\"content\":\"" + "x".repeat(900 * 1024) + "\"}";
		Message large = Message.newMessage(2, big);
		large.setTo("1000000002");
		ca.send(large);
		got = b.received.poll(10, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals(big, got.getBody());
	}

	@Test(timeout = 20000)
	public void pauseAndShutdownLogOutAndLeaveTheFactory() throws Exception {
		Recorder e = new Recorder();
		Client c = start("1000000001", "secret1", e);
		await("online", c::isOnline);

		c.pause();
		assertTrue(e.has("onLogout") && e.has("afterLogout"));
		assertEquals(1, c.getState());
		// messages still queued at shutdown are reported as failed, each once
		Message m1 = Message.newMessage(2, "{}"), m2 = Message.newMessage(2, "{}");
		c.send(m1);
		c.send(m2);
		c.shutdown();
		assertEquals(Arrays.asList("onSendFail " + m1.getId(), "onSendFail " + m2.getId()),
				e.events.subList(e.events.size() - 2, e.events.size()));
		assertFalse(factory.getClients().containsKey("1000000001"));
	}

	@Test
	public void messageToOfflineUserIsPushedWhenHeComesOnline() throws Exception {
		Recorder a = new Recorder(), b = new Recorder();
		Client ca = start("1000000001", "secret1", a);
		Message m = Message.newMessage(2, "later");
		m.setTo("1000000002");
		ca.send(m);
		await("sent", () -> a.has("afterSend"));

		start("1000000002", "secret2", b);
		Message got = b.received.poll(5, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals(m.getId(), got.getId());
	}

	@Test
	public void secondLoginOfTheSameUserForcesTheFirstOut() throws Exception {
		Recorder first = new Recorder(), second = new Recorder();
		Client c1 = start("1000000001", "secret1", first);
		await("first online", c1::isOnline);

		Client c2 = new Client(factory, "1000000001", second);
		c2.setPassword("secret1");
		c2.startup();
		await("first forced out", () -> first.has("onForceLogout") && first.has("afterLogout") && c2.isOnline());
		c2.shutdown();
	}
}
