package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.ui.LoginActivity;
import com.valronia.huanhuan.android.activity.ui.ReceiveMessageTimeSlotSettingActivity;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;
import com.valronia.op.client.BaseClientEvent;
import com.valronia.op.client.Client;
import com.valronia.op.client.ClientFactory;
import com.valronia.op.common.vo.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.AppUtils;
import unnamed.ClientManager;
import unnamed.CommentRequest;
import unnamed.DateUtils;
import unnamed.FriendListHelper;
import unnamed.GlobalManager;
import unnamed.HttpFetcher;
import unnamed.MessageDao;
import unnamed.PreferenceUtil;
import unnamed.SchedulerManager;
import unnamed.ThreadJoinFriendColumns;
import unnamed.UserPrefs;

/**
 * The background service (chat connection, connect window, receiving, server pushes,
 * outgoing queue, failover), the receivers and the provider, driven as the app's users run them
 * against the replacement servers. The other users act through the server's HTTP endpoints and
 * their own chat clients. The test plays the device: the network (the active network and its
 * sticky broadcast), boot, the alarm going off, the SMS radio's result, the task list and the SD
 * card.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	private final AppDriver app = new AppDriver();
	private final List<Client> phones = new ArrayList<Client>();

	@Before
	public void setUp() throws Exception {
		endApp();// a new process: nothing left of an earlier test's app
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		app.start();
		network(ConnectivityManager.TYPE_MOBILE);
	}

	@After
	public void tearDown() throws Exception {
		for (Client c : phones)
			c.pause();
		endApp();
		app.stop();
	}

	private static void endApp() {
		if (GlobalManager.getInstance() != null)
			GlobalManager.getInstance().destroy();
	}

	// ---- the device, the other users and what the app keeps

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static HuanhuanService service() {
		return (HuanhuanService) AppDriver.service(new Intent(context(), HuanhuanService.class));
	}

	private static boolean online(long timeoutMs) {
		return AppDriver.waitFor(() -> {
			ClientManager c = HuanhuanService.clientManagerOf(service());
			return c != null && c.isOnline() && service().currentStatus() == 2;
		}, timeoutMs);
	}

	/** The app from its launcher with the stored login, up to the share tab (MainActivity). */
	private static Activity startApp() throws Exception {
		return AppDriver.currentTab((TabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000));
	}

	/** The active network changes (null: none); Android keeps that broadcast sticky. */
	private static void network(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		context().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	/** The stored server profiles: main and chat servers on loopback, in this order. */
	private static void storeServers(int[] http, int[] chat) throws Exception {
		JSONArray list = new JSONArray();
		for (int port : http)
			list.put(new JSONObject().put("type", 0).put("host", "127.0.0.1").put("port", "" + port).put("protocol", "http"));
		for (int port : chat)
			list.put(new JSONObject().put("type", 1).put("host", "127.0.0.1").put("port", "" + port));
		PreferenceUtil.setServerInfo(context(), list.toString());
		SchedulerManager.getInstance().loadServers(context());
	}


	/** Another user registered as his app does: {lid, token}. */
	private static String[] register(String name) throws Exception {
		JSONObject reply = AppDriver.post("/valronia/manager/account/regist.htm", "name", name, "password", AppUtils.md5String("pw"));
		return new String[] { reply.getString("lid"), reply.getString("token") };
	}

	/** A user's other phone: its chat client and what it receives. */
	static class Phone extends BaseClientEvent {
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		volatile boolean online;
		Client client;

		public void afterConnect(Client c) { online = true; }
		public void onReceiveMessage(Client c, Message m) { received.add(m); }

		/** The next received message of that type (the app runs meanwhile), or null. */
		Message next(int mtype) {
			return next(mtype, null);
		}

		/** The next received message of that type whose body has this text, or null. */
		Message next(int mtype, String part) {
			Message[] found = new Message[1];
			AppDriver.waitFor(() -> {
				for (Message m; found[0] == null && (m = received.poll()) != null; )
					if (m.getMtype() == mtype && (part == null || m.getBody().contains(part)))
						found[0] = m;
				return found[0] != null;
			}, 8000);
			return found[0];
		}
	}

	private Phone phone(String lid, String password) {
		Phone p = new Phone();
		ClientFactory.getInstance().setLoginServers("127.0.0.1:" + app.server.getChatPort());
		p.client = new Client(ClientFactory.getInstance(), lid, p);
		p.client.setPassword(AppUtils.md5String(password));
		p.client.startup();
		phones.add(p.client);
		assertTrue(AppDriver.waitFor(() -> p.online, 5000));
		return p;
	}

	/** A chat message as the app builds it: text (mtype 2) or a receipt (mtype 1, id and status). */
	private static Message chat(String to, String content, String receiptOf, int status) {
		CommentRequest m = new CommentRequest();
		m.setMtype(receiptOf == null ? 2 : 1);
		m.setTo(to);
		m.assignId();
		m.setContent(content);
		m.setId2(receiptOf);
		m.setStatus(status);
		return m.toMessage();
	}

	/** Rows of a table of the provider. */
	private static List<Map<String, String>> rows(String table, String selection) {
		return rows(Uri.parse("content://com.valronia.huanhuan/" + table), selection, null);
	}

	private static List<Map<String, String>> rows(Uri uri, String selection, String order) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		try (Cursor c = context().getContentResolver().query(uri, null, selection, null, order)) {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++)
					row.put(c.getColumnName(i), c.getString(i));
				out.add(row);
			}
		}
		return out;
	}

	/** What the replacement server keeps and no endpoint shows (read only). */
	private static Object serverState(Object o, String... path) {
		return AppDriver.serverState(o, path);
	}

	/** The network bar's text, "" while hidden. */
	private static String bar(Activity a) {
		View layout = a.findViewById(R.id.Layout_NetWork_Status);
		return layout.getVisibility() != View.VISIBLE ? "" : ((TextView) a.findViewById(R.id.TextView_Network_Status)).getText().toString();
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static Notification lastNotification() {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		AppDriver.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0, 3000);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	// ---- the chat connection

	@Test
	public void chatConnectionFollowsTheNetworkAndTheBarShowsIt() throws Exception {
		app.storeLogin("Alice", "secret");
		// The first chat server is down: the login goes on to the next.
		storeServers(new int[] { app.server.getHttpPort() }, new int[] { closedPort(), app.server.getChatPort() });
		Activity main = startApp();
		assertTrue(online(10000));
		assertEquals("", bar(main));

		network(null);
		assertTrue(AppDriver.waitFor(() -> service().currentStatus() == 0, 3000));
		assertEquals(main.getString(R.string.connect_status_no_network), bar(main));

		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(online(15000));
		assertTrue(AppDriver.waitFor(() -> bar(main).isEmpty(), 3000));
	}

	@Test
	public void loginOnAnotherPhoneEndsTheSessionWithItsPrompt() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		Activity main = startApp();
		assertTrue(online(8000));
		phone(alice, "secret");
		assertTrue(AppDriver.waitFor(() -> service().currentStatus() == 3, 5000));
		assertEquals(main.getString(R.string.login_forcelogout_prompt), bar(main));
		assertEquals(main.getString(R.string.login_forcelogout_prompt), dialogMessage());
		assertTrue(AppDriver.waitFor(() -> HuanhuanService.clientManagerOf(service()) == null, 3000));
		// Its OK logs out and goes to the login screen.
		confirm();
		assertEquals(LoginActivity.class, AppDriver.follow(main, 3000).getClass());
		assertFalse(UserPrefs.isLoggedIn(context()));
	}

	@Test
	public void passwordChangedElsewhereIsRefusedAtTheNextLoginWithItsPrompt() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		Activity main = startApp();
		assertTrue(online(8000));
		AppDriver.post("/valronia/manager/account/changepwd.htm", "lid", alice, "oldpassword", AppUtils.md5String("secret"), "password", AppUtils.md5String("new"));
		network(null);
		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(AppDriver.waitFor(() -> service().currentStatus() == 4, 15000));
		assertTrue(AppDriver.waitFor(() -> main.getString(R.string.login_accessdenied_prompt).equals(bar(main)), 3000));
		assertEquals(main.getString(R.string.login_accessdenied_prompt), dialogMessage());
	}

	// ---- the connect window

	/** In the connect-window screen: the row opens a time picker, set to hour:00 and confirmed. */
	private static void pickTime(Activity timeSlots, int row, int hour) {
		ListView list = timeSlots.findViewById(R.id.ListView_Time_Slot);
		list.performItemClick(list.getChildAt(row), row, row);
		TimePicker picker = (TimePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		picker.setHour(hour);
		picker.setMinute(0);
		confirm();
	}

	@Test
	public void connectWindowStopsTheConnectionAndItsAlarmRestartsIt() throws Exception {
		app.storeLogin("Alice", "secret");
		TabActivity tabs = (TabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		Activity main = AppDriver.currentTab(tabs);
		assertTrue(online(8000));

		// Settings: an hour's window an hour or more away from now (1:00 after noon, 20:00 before).
		shadowOf(tabs).clickMenuItem(R.id.menu_setting);
		Activity settings = AppDriver.follow(tabs, 3000);
		settings.findViewById(R.id.RelativeLayout_Msg_Time_Slot).performClick();
		ActivityController<ReceiveMessageTimeSlotSettingActivity> timeSlots = Robolectric.buildActivity(
				ReceiveMessageTimeSlotSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		Calendar start = Calendar.getInstance();
		int hour = start.get(Calendar.HOUR_OF_DAY) < 12 ? 20 : 1;
		pickTime(timeSlots.get(), 1, hour);
		pickTime(timeSlots.get(), 2, hour + 1);
		timeSlots.pause().stop().destroy();// leaving the screen saves the window
		assertEquals((hour + 1) + "-0", PreferenceUtil.getStopTime(context(), ""));

		// The user leaves the app: outside the window the connection stops.
		main.onBackPressed();
		confirm();
		assertTrue(AppDriver.waitFor(() -> !HuanhuanService.clientManagerOf(service()).isOnline(), 5000));

		// The alarm is set for the window's next start; when it goes off, the service connects again.
		start.set(Calendar.HOUR_OF_DAY, hour);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		if (start.getTimeInMillis() < System.currentTimeMillis())
			start.add(Calendar.DAY_OF_MONTH, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(start.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
		alarm.operation.send();
		assertTrue(online(8000));
	}

	// ---- receiving

	@Test
	public void incomingTextIsStoredNotifiedAndReceiptedOnce() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		String[] bob = register("Bob");
		startApp();
		assertTrue(online(8000));
		Phone bobPhone = phone(bob[0], "pw");

		Message hello = chat(alice, "Hello Alice", null, 0);
		bobPhone.client.send(hello);
		assertTrue(AppDriver.waitFor(() -> rows("message", null).size() == 1, 5000));
		Map<String, String> row = rows("message", null).get(0);
		assertEquals(hello.getId(), row.get("identifier"));
		assertEquals("Hello Alice", row.get("body"));
		assertEquals("1", row.get("is_inbox"));
		assertEquals(bob[0], rows("friend", "_id = " + row.get("sender_id")).get(0).get("account_name"));
		assertEquals("1", rows("thread", "friend_id = " + row.get("sender_id")).get(0).get("unread_count"));
		assertEquals(new JSONObject().put("id", hello.getId()).put("status", 1).toString(), bobPhone.next(1).getBody());
		assertEquals(bob[0] + ":Hello Alice", lastNotification().tickerText.toString());
		assertEquals(new File("src/main/assets/sound.mp3").length(), new File(lastNotification().sound.getPath()).length());

		// Bob's app sends it again (it saw no ack): it is stored once.
		bobPhone.client.send(hello);
		bobPhone.client.send(chat(alice, "Are you there?", null, 0));
		assertTrue(AppDriver.waitFor(() -> rows("message", null).size() == 2, 5000));
		assertFalse(AppDriver.waitFor(() -> rows("message", "identifier = '" + hello.getId() + "'").size() > 1, 500));
	}

	// ---- server pushes

	@Test
	public void serverPushesStartTheSyncsTheyAnnounce() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		UserPrefs.setNeedUploadContact(context(), true);// an earlier phone-book upload never arrived
		String[] bob = register("Bob"), carol = register("Carol");
		startApp();
		assertTrue(online(8000));

		// 257: the start uploads the phone book again; the server's answer ends the first upload.
		assertTrue(AppDriver.waitFor(() -> !UserPrefs.isFirstUploadContact(context()) && !UserPrefs.isNeedUploadContact(context()), 5000));

		// 280: Bob asks Alice to be friends; her invitations are fetched.
		AppDriver.post("/valronia/sns/friendships/invitations/invite.htm", "token", bob[1], "target_lid", alice, "type", "10", "description", "Hi");
		assertTrue(AppDriver.waitFor(() -> rows("invite", "lid = '" + bob[0] + "'").size() == 1, 5000));

		// 281 and 258: Carol accepts Alice's request; Carol comes into Alice's roster.
		assertTrue(FriendListHelper.getRecommendManager().sendInvite(carol[0], "10", "", null));
		JSONArray[] asked = new JSONArray[1];
		assertTrue(AppDriver.waitFor(() -> {
			try {
				return (asked[0] = AppDriver.post("/valronia/sns/friendships/invitations/list.htm", "token", carol[1], "timestamp", "0")
						.getJSONArray("invite_list")).length() == 1;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 5000));
		AppDriver.post("/valronia/sns/friendships/invitations/confirm_invite.htm", "token", carol[1], "invite_id", asked[0].getJSONObject(0).getString("invite_id"));
		String carolRow = "account_name = '" + carol[0] + "' and account_type = 1";
		assertTrue(AppDriver.waitFor(() -> rows("friend", carolRow).size() == 1 && "Carol".equals(rows("friend", carolRow).get(0).get("display_name")), 8000));

		// 260: Carol changes her name; her friends' rosters are fetched again.
		AppDriver.post("/valronia/manager/vcard/upload_profile.htm", "token", carol[1], "profile_info", "{\"name\":\"Carol C.\",\"ver\":\"1.7\"}");
		assertTrue(AppDriver.waitFor(() -> "Carol C.".equals(rows("friend", carolRow).get(0).get("display_name")), 8000));

		// 282: Bob invites Alice to his gathering; her gathering invitations are fetched.
		long now = System.currentTimeMillis() / 1000;
		JSONObject g = new JSONObject().put("title", "Party").put("start_time", "" + (now + 3600)).put("end_time", "" + (now + 7200))
				.put("description", "").put("attend_count", 1).put("private", 2).put("display_address", "Hall")
				.put("location", new JSONObject().put("latitude", 39.9).put("longitude", 116.4).put("accuracy", 10))
				.put("friend_list", new JSONArray().put(new JSONObject().put("lid", alice)));
		String party = AppDriver.post("/valronia/gathering/publish.htm", "token", bob[1], "status", "create", "gathering", g.toString()).getString("gathering_id");
		assertTrue(AppDriver.waitFor(() -> rows("conferenceinvite", "gathering_id = '" + party + "'").size() == 1, 5000));
	}

	// ---- the outgoing queue

	@Test
	public void replyWrittenOfflineIsSentWhenTheNetworkReturnsAndMarkedRead() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		String[] bob = register("Bob");
		startApp();
		assertTrue(online(8000));
		Phone bobPhone = phone(bob[0], "pw");
		bobPhone.client.send(chat(alice, "Hello Alice", null, 0));
		// The notification opens the chat with Bob.
		Activity details = AppDriver.launch(DetailsActivity.class, shadowOf(lastNotification().contentIntent).getSavedIntent());
		// While the chat is open, Bob's messages are receipted as read and not notified.
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		int notified = shadowOf(nm).getAllNotifications().size();
		Message more = chat(alice, "Still there?", null, 0);
		bobPhone.client.send(more);
		assertEquals(new JSONObject().put("id", more.getId()).put("status", 2).toString(), bobPhone.next(1, more.getId()).getBody());
		assertFalse(AppDriver.waitFor(() -> shadowOf(nm).getAllNotifications().size() != notified, 300));

		network(null);
		assertTrue(AppDriver.waitFor(() -> service().currentStatus() == 0, 3000));
		((EditText) details.findViewById(R.id.EditText_Message)).setText("Hi Bob");
		details.findViewById(R.id.Button_Message_Send).performClick();
		assertTrue(AppDriver.waitFor(() -> rows("message", "is_inbox = 0").size() == 1, 3000));
		Map<String, String> row = rows("message", "is_inbox = 0").get(0);
		assertEquals("Hi Bob", row.get("body"));
		assertEquals("1", row.get("transfer_status"));// sending

		network(ConnectivityManager.TYPE_WIFI);
		Message got = bobPhone.next(2);
		assertEquals("{\"content\":\"Hi Bob\"}", got.getBody());
		assertTrue(AppDriver.waitFor(() -> "2".equals(rows("message", "is_inbox = 0").get(0).get("transfer_status")), 5000));

		// Bob reads it: his app's receipt marks it read, and the chat shows it.
		bobPhone.client.send(chat(alice, null, got.getId(), 2));
		assertTrue(AppDriver.waitFor(() -> "4".equals(rows("message", "is_inbox = 0").get(0).get("transfer_status")), 5000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(details).contains(details.getString(R.string.transfer_status_have_read)), 5000));
	}

	@Test
	public void photoSharedToANonUserGoesOutAsAnSmsLink() throws Exception {
		app.storeLogin("Alice", "secret");
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
		photo.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Activity main = startApp();
		assertTrue(online(8000));

		main.findViewById(R.id.Button_ControlPanel_Share_Photo).performClick();
		Activity share = AppDriver.follow(main, 3000);
		share.findViewById(R.id.Button_Add_Photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(share).getNextStartedActivityForResult();
		shadowOf(share).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		share.findViewById(R.id.Button_SelectFriendAndSend).performClick();
		// The friends screen returns a phone-book contact who has no account.
		ShadowActivity.IntentForResult friends = shadowOf(share).getNextStartedActivityForResult();
		shadowOf(share).receiveResult(friends.intent, Activity.RESULT_OK, new Intent().putExtra("account_name", "7").putExtra("account_type", 3)
				.putExtra("display_name", "Dora").putExtra("phone_number", "13812345678").putExtra("contact_id", "7"));
		share.findViewById(R.id.Button_SelectFriendAndSend).performClick();

		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertTrue(AppDriver.waitFor(() -> sms.getLastSentTextMessageParams() != null, 8000));
		assertEquals("13812345678", sms.getLastSentTextMessageParams().getDestinationAddress());
		String text = sms.getLastSentTextMessageParams().getText();
		assertTrue(new HttpFetcher(text.substring(text.indexOf("http")), null, null, 0).fetchString(2).contains("beach.jpg"));
		assertTrue(AppDriver.waitFor(() -> "2".equals(rows("message", "is_inbox = 0").get(0).get("transfer_status")), 3000));
	}

	// ---- server failover and the server list

	@Test
	public void failedMainServerIsReplacedByTheNextAndTheServerListRefreshed() throws Exception {
		app.storeLogin("Alice", "secret");
		String real = "127.0.0.1:" + app.server.getHttpPort();
		storeServers(new int[] { closedPort(), app.server.getHttpPort() }, new int[] { app.server.getChatPort() });
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));// the service runs, as after boot
		assertTrue(online(8000));

		// The app's first requests fail on the first server; it changes to the second.
		Activity splash = AppDriver.launch(SplashActivity.class, null);
		assertTrue(AppDriver.waitFor(() -> SchedulerManager.getInstance().buildUrl(0, "").equals("http://" + real), 5000));
		Activity main = AppDriver.currentTab((TabActivity) AppDriver.follow(splash, 3000));
		assertFalse(AppDriver.waitFor(() -> !SchedulerManager.getInstance().buildUrl(0, "").equals("http://" + real)
				|| PreferenceUtil.getServerInfoTimestamp(context(), 0L) != 0L, 2000));

		// The next start of the app fetches the day's server list from there.
		main.onBackPressed();
		confirm();
		// Robolectric forgets the running service's binder after the unbind; Android keeps it.
		Intent bind = new Intent(context(), HuanhuanService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(), service().onBind(bind));
		AppDriver.launch(SplashActivity.class, null);
		assertTrue(AppDriver.waitFor(() -> PreferenceUtil.getServerInfoTimestamp(context(), 0L) > 0, 5000));
		assertTrue(DateUtils.isSameDay(PreferenceUtil.getServerInfoTimestamp(context(), 0L), System.currentTimeMillis()));
		JSONArray list = new JSONArray(PreferenceUtil.getServerInfo(context(), null));
		assertEquals(2, list.length());
		assertEquals(real, list.getJSONObject(0).getString("host") + ":" + list.getJSONObject(0).getString("port"));
		assertEquals("127.0.0.1:" + app.server.getChatPort(), SchedulerManager.getInstance().getChatHostList());
	}

	// ---- boot and the activation SMS

	@Test
	public void bootStartsTheServiceOnlyForALoggedInUser() throws Exception {
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		app.storeLogin("Alice", "secret");
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(HuanhuanService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
		assertTrue(online(8000));
	}

	@Test
	public void activationSmsThatFailedIsReportedToTheServer() throws Exception {
		Activity register = AppDriver.launch(RegisterActivity.class, null);
		((EditText) register.findViewById(R.id.EditText_Register_Name)).setText("Carol");
		((EditText) register.findViewById(R.id.EditText_Register_Password)).setText("pw");
		((CheckBox) register.findViewById(R.id.CheckBox_Agress_Privacy_Statement)).setChecked(true);
		service();// Robolectric can't create it from the request's thread; Android would
		register.findViewById(R.id.Button_Register_Next_Step).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertTrue(AppDriver.waitFor(() -> sms.getLastSentTextMessageParams() != null, 8000));
		String lid = sms.getLastSentTextMessageParams().getText().replace("ACTIVATE ", "");

		// The radio could not send it.
		sms.getLastSentTextMessageParams().getSentIntent().send(context(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		assertTrue(AppDriver.waitFor(() -> context().getString(R.string.msg_bind_phone_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(AppDriver.waitFor(() -> serverState(app.server, "backend", "users", lid, "activation").toString().contains("5"), 5000));
		assertFalse(UserPrefs.isBindSmsSent(context()));
	}

	// ---- the provider

	@Test
	public void providerKeepsThreadsAndAttachmentsInStepWithMessages() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		String[] bob = register("Bob");
		startApp();
		assertTrue(online(8000));
		Phone bobPhone = phone(bob[0], "pw");
		bobPhone.client.send(chat(alice, "one", null, 0));
		assertTrue(AppDriver.waitFor(() -> rows("message", null).size() == 1, 5000));
		Message photo = Message.newMessage(4, new JSONObject().put("session_id", "s1").put("hash", "h").put("mime_type", "image/jpeg")
				.put("url", "/files/x").put("width", 64).put("height", 48).put("thumbnail", new JSONObject().put("width", 64)
						.put("height", 48).put("mime_type", "image/jpeg").put("url", "/files/t")).put("name", "sea.jpg").put("size", 100)
				.put("forward_lock", 0).toString());
		photo.setTo(alice);
		bobPhone.client.send(photo);
		assertTrue(AppDriver.waitFor(() -> rows("message", null).size() == 2, 5000));
		long photoRow = Long.parseLong(rows("message", "identifier = '" + photo.getId() + "'").get(0).get("_id"));
		long friend = Long.parseLong(rows("message", null).get(0).get("sender_id"));
		assertEquals("/files/x", rows("attachment", "msg_id = " + photoRow).get(0).get("download_url"));

		// The conversation list (as MessageActivity asks for it): Bob's thread ends with the photo.
		List<Map<String, String>> threads = rows(ThreadJoinFriendColumns.JOIN_FRIEND_URI, null, "msg_time DESC");
		assertEquals(1, threads.size());
		assertEquals(bob[0], threads.get(0).get("account_name"));
		assertEquals("" + photoRow, threads.get(0).get("msg_id"));
		assertEquals("2", threads.get(0).get("unread_count"));

		// One message deleted: its attachment goes too, the thread shows the one before.
		assertEquals(1, MessageDao.deleteMessage(context(), photoRow, friend));
		assertEquals(0, rows("attachment", null).size());
		Map<String, String> thread = rows("thread", "friend_id = " + friend).get(0);
		assertEquals("one", thread.get("msg_body"));
		assertEquals("1", thread.get("unread_count"));
		// A status change of the last message shows in the thread; a lower one changes no message.
		long textRow = Long.parseLong(thread.get("msg_id"));
		MessageDao.raiseTransferStatus(context(), textRow, 3);
		assertEquals("3", rows("thread", "friend_id = " + friend).get(0).get("transfer_status"));
		MessageDao.raiseTransferStatus(context(), textRow, 2);
		assertEquals("3", rows("message", "_id = " + textRow).get(0).get("transfer_status"));
		// The whole conversation deleted: no messages, an empty thread.
		assertEquals(1, MessageDao.resetConversation(context(), friend));
		assertEquals(0, rows("message", null).size());
		assertEquals("", rows("thread", "friend_id = " + friend).get(0).get("msg_body"));
	}
}
