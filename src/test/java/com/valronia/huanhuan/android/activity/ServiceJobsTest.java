package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import com.valronia.op.client.BaseClientEvent;
import com.valronia.op.client.Client;
import com.valronia.op.client.ClientFactory;
import com.valronia.op.common.vo.Message;

import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.ClientManager;
import unnamed.CommentRequest;
import unnamed.HttpFetcher;
import unnamed.SchedulerManager;

/** The background service, its receivers and the provider, driven as the app's users run them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	private final AppDriver app = new AppDriver();

	@Before
	public void setUp() throws Exception {
		app.start();
		network(ConnectivityManager.TYPE_MOBILE);
	}

	@After
	public void tearDown() throws Exception {
		for (Client c : phones)
			c.pause();
		app.stop();
	}

	/** The other user's phone: his chat client, what it receives. */
	static class Phone extends BaseClientEvent {
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		volatile boolean online;
		Client client;

		public void afterConnect(Client c) { online = true; }
		public void onReceiveMessage(Client c, Message m) { received.add(m); }
		public void onSendFail(Client c, Message m) { c.removeMessage(m.getId()); }

		/** The next message of that type within a few seconds, or null. */
		Message next(int mtype) throws InterruptedException {
			for (Message m; (m = received.poll(5, TimeUnit.SECONDS)) != null; )
				if (m.getMtype() == mtype)
					return m;
			return null;
		}
	}

	private final List<Client> phones = new ArrayList<Client>();

	/** Registers another user over HTTP as his app does; returns {lid, token}. */
	private String[] register(String name, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("password", AppUtils.md5String(password));
		String url = SchedulerManager.getInstance().buildUrl(0, "/valronia/manager/account/regist.htm");
		JSONObject reply = new JSONObject(new HttpFetcher(url, params, null, 0).fetchString(1));
		return new String[] { reply.getString("lid"), reply.getString("token") };
	}

	/** The user's chat client logged in to the chat server, as his own phone's app would be. */
	private Phone phone(String lid, String password) {
		Phone p = new Phone();
		ClientFactory factory = ClientFactory.getInstance();
		factory.setLoginServers("127.0.0.1:" + app.server.getChatPort());
		p.client = new Client(factory, lid, p);
		p.client.setPassword(AppUtils.md5String(password));
		p.client.startup();
		phones.add(p.client);
		assertTrue(AppDriver.waitFor(() -> p.online, 5000));
		return p;
	}

	private static Message text(String to, String content) {
		CommentRequest m = new CommentRequest();
		m.setMtype(2);
		m.setTo(to);
		m.assignId();
		m.setContent(content);
		return m.toMessage();
	}

	/** Rows of a provider URI as "col=value" maps. */
	private List<Map<String, String>> rows(String path, String selection) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		try (Cursor c = context().getContentResolver().query(Uri.parse("content://com.valronia.huanhuan/" + path), null, selection, null, null)) {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++)
					row.put(c.getColumnName(i), c.getString(i));
				out.add(row);
			}
		}
		return out;
	}

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private HuanhuanService service() {
		return (HuanhuanService) AppDriver.service(new Intent(context(), HuanhuanService.class));
	}

	private boolean online(long timeoutMs) {
		return AppDriver.waitFor(() -> {
			ClientManager c = HuanhuanService.clientManagerOf(service());
			return c != null && c.isOnline() && service().currentStatus() == 2;
		}, timeoutMs);
	}

	/** The app from its launcher with the stored login, up to the share tab (MainActivity). */
	private Activity startApp() throws Exception {
		TabActivity tabs = (TabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		return AppDriver.currentTab(tabs);
	}

	/** The device's network changes as Android tells it: the active network and the broadcast. */
	private void network(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		// Android keeps this broadcast sticky: a receiver gets the current one when it registers.
		context().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static String bar(Activity a) {
		View layout = a.findViewById(R.id.Layout_NetWork_Status);
		return layout.getVisibility() != View.VISIBLE ? "" : ((TextView) a.findViewById(R.id.TextView_Network_Status)).getText().toString();
	}

	@Test
	public void chatConnectionFollowsTheNetworkAndTheBarShowsIt() throws Exception {
		app.storeLogin("Alice", "secret");
		Activity main = startApp();
		assertTrue(online(8000));
		assertEquals("", bar(main));

		network(null);
		assertTrue(AppDriver.waitFor(() -> service().currentStatus() == 0, 3000));
		assertEquals(main.getString(R.string.connect_status_no_network), bar(main));

		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(online(15000));
		assertTrue(AppDriver.waitFor(() -> bar(main).isEmpty(), 3000));
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		AppDriver.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0, 3000);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	@Test
	public void incomingTextIsStoredNotifiedAndReceiptedOnce() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		String[] bob = register("Bob", "pw");
		startApp();
		assertTrue(online(8000));
		Phone bobPhone = phone(bob[0], "pw");

		Message hello = text(alice, "Hello Alice");
		bobPhone.client.send(hello);
		assertTrue(AppDriver.waitFor(() -> rows("message", "identifier = '" + hello.getId() + "'").size() == 1, 5000));
		Map<String, String> row = rows("message", null).get(0);
		assertEquals("Hello Alice", row.get("body"));
		assertEquals("1", row.get("is_inbox"));
		assertEquals(bob[0], rows("friend", "_id = " + row.get("sender_id")).get(0).get("account_name"));
		assertEquals("1", rows("thread", "friend_id = " + row.get("sender_id")).get(0).get("unread_count"));
		assertEquals(new JSONObject().put("id", hello.getId()).put("status", 1).toString(), bobPhone.next(1).getBody());
		Notification n = notification();
		assertEquals(bob[0] + ":Hello Alice", n.tickerText.toString());

		// Bob's app sends it again (no ack seen): it is neither stored nor shown twice.
		bobPhone.client.send(hello);
		bobPhone.client.send(text(alice, "Are you there?"));
		assertTrue(AppDriver.waitFor(() -> rows("message", null).size() == 2, 5000));
		AppDriver.waitFor(() -> false, 500);
		assertEquals(1, rows("message", "identifier = '" + hello.getId() + "'").size());
	}

	@Test
	public void replyWrittenOfflineIsSentWhenTheNetworkReturnsAndMarkedRead() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		String[] bob = register("Bob", "pw");
		startApp();
		assertTrue(online(8000));
		Phone bobPhone = phone(bob[0], "pw");
		bobPhone.client.send(text(alice, "Hello Alice"));
		// The notification opens the chat with Bob, in the app's task (Android lists it running).
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(context(), SplashActivity.class);
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		Activity chat = AppDriver.launch(DetailsActivity.class, shadowOf(notification().contentIntent).getSavedIntent());

		network(null);
		assertTrue(AppDriver.waitFor(() -> service().currentStatus() == 0, 3000));
		((EditText) chat.findViewById(R.id.EditText_Message)).setText("Hi Bob");
		chat.findViewById(R.id.Button_Message_Send).performClick();
		AppDriver.waitFor(() -> false, 500);
		Map<String, String> row = rows("message", "is_inbox = 0").get(0);
		assertEquals("Hi Bob", row.get("body"));
		assertEquals("1", row.get("transfer_status"));

		network(ConnectivityManager.TYPE_WIFI);
		Message got = bobPhone.next(2);
		assertNotNull(got);
		assertEquals("{\"content\":\"Hi Bob\"}", got.getBody());
		assertTrue(AppDriver.waitFor(() -> "2".equals(rows("message", "is_inbox = 0").get(0).get("transfer_status")), 5000));

		// Bob reads it: his app's receipt marks the row read.
		CommentRequest receipt = new CommentRequest();
		receipt.setMtype(1);
		receipt.setTo(alice);
		receipt.assignId();
		receipt.setId2(got.getId());
		receipt.setStatus(2);
		bobPhone.client.send(receipt.toMessage());
		assertTrue(AppDriver.waitFor(() -> "4".equals(rows("message", "is_inbox = 0").get(0).get("transfer_status")), 5000));
	}
}
