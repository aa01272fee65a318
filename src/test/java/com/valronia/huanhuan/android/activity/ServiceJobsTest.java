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
import com.valronia.huanhuan.android.activity.ui.ReceiveMessageTimeSlotSettingActivity;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TimePicker;
import java.util.Calendar;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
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
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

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
import unnamed.DateUtils;
import unnamed.FriendListHelper;
import unnamed.GlobalManager;
import unnamed.MessageDao;
import unnamed.ThreadJoinFriendColumns;
import unnamed.HttpFetcher;
import unnamed.PreferenceUtil;
import unnamed.SchedulerManager;
import unnamed.UserPrefs;

/** The background service, its receivers and the provider, driven as the app's users run them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	private final AppDriver app = new AppDriver();

	@Before
	public void setUp() throws Exception {
		endApp();// a new process: nothing left of an earlier run's app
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

	/** The other user's phone: his chat client, what it receives. */
	static class Phone extends BaseClientEvent {
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		volatile boolean online;
		Client client;

		public void afterConnect(Client c) { online = true; }
		public void onReceiveMessage(Client c, Message m) { received.add(m); }
		public void onSendFail(Client c, Message m) { c.removeMessage(m.getId()); }

		/** The next message of that type within a few seconds (the app runs meanwhile), or null. */
		Message next(int mtype) {
			Message[] found = new Message[1];
			AppDriver.waitFor(() -> {
				for (Message m; found[0] == null && (m = received.poll()) != null; )
					if (m.getMtype() == mtype)
						found[0] = m;
				return found[0] != null;
			}, 8000);
			return found[0];
		}
	}

	private final List<Client> phones = new ArrayList<Client>();

	/** A request of another user's app to the replacement server (name, value, ...). */
	private static JSONObject post(String path, String... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		String url = SchedulerManager.getInstance().buildUrl(0, path);
		return new JSONObject(new HttpFetcher(url, map, null, 0).fetchString(1));
	}

	/** Registers another user over HTTP as his app does; returns {lid, token}. */
	private static String[] register(String name, String password) throws Exception {
		JSONObject reply = post("/valronia/manager/account/regist.htm", "name", name, "password", AppUtils.md5String(password));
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

	/** Rows of a table of the provider as "col=value" maps. */
	private List<Map<String, String>> rows(String path, String selection) {
		return rowsOf(Uri.parse("content://com.valronia.huanhuan/" + path), selection, null);
	}

	private List<Map<String, String>> rowsOf(Uri uri, String selection, String order) {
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

	/** What the replacement server keeps and no endpoint shows (read only). */
	@SuppressWarnings("unchecked")
	private <T> T serverState(Object o, String... path) {
		try {
			for (String name : path) {
				if (o instanceof Map) {
					o = ((Map<String, Object>) o).get(name);
					continue;
				}
				java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
				f.setAccessible(true);
				o = f.get(o);
			}
			return (T) o;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void bootStartsTheServiceOnlyForALoggedInUser() throws Exception {
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		app.storeLogin("Alice", "secret");
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(HuanhuanService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
		assertTrue(online(8000));
	}

	@Test
	public void activationSmsThatFailedIsReportedToTheServer() throws Exception {
		shadowOf((android.telephony.TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		Activity register = AppDriver.launch(RegisterActivity.class, null);
		((EditText) register.findViewById(R.id.EditText_Register_Name)).setText("Carol");
		((EditText) register.findViewById(R.id.EditText_Register_Password)).setText("pw");
		((android.widget.CheckBox) register.findViewById(R.id.CheckBox_Agress_Privacy_Statement)).setChecked(true);
		service();// Robolectric can't create it from the request's thread; Android would
		register.findViewById(R.id.Button_Register_Next_Step).performClick();
		ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
		assertTrue(AppDriver.waitFor(() -> sms.getLastSentTextMessageParams() != null, 8000));
		String lid = sms.getLastSentTextMessageParams().getText().replace("ACTIVATE ", "");

		// The radio could not send it.
		sms.getLastSentTextMessageParams().getSentIntent().send(context(), android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		assertTrue(AppDriver.waitFor(() -> context().getString(R.string.msg_bind_phone_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(AppDriver.waitFor(() -> serverState(app.server, "backend", "users", lid, "activation").toString().contains("5"), 5000));
		assertFalse(UserPrefs.isBindSmsSent(context()));
	}

	/** Picks a time in the connect-window screen: its row opens a time picker, confirmed. */
	private static void pickTime(Activity timeSlots, int row, int hour) {
		ListView list = timeSlots.findViewById(R.id.ListView_Time_Slot);
		list.performItemClick(list.getChildAt(row), row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		picker.setHour(hour);
		picker.setMinute(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void connectWindowStopsTheConnectionAndItsAlarmRestartsIt() throws Exception {
		app.storeLogin("Alice", "secret");
		TabActivity tabs = (TabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		Activity main = AppDriver.currentTab(tabs);
		assertTrue(online(8000));

		// Settings: a window that has ended today (or, just after midnight, not begun yet).
		shadowOf(tabs).clickMenuItem(R.id.menu_setting);
		Activity settings = AppDriver.follow(tabs, 3000);
		settings.findViewById(R.id.RelativeLayout_Msg_Time_Slot).performClick();
		ActivityController<ReceiveMessageTimeSlotSettingActivity> timeSlots = Robolectric.buildActivity(
				ReceiveMessageTimeSlotSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		Calendar start = Calendar.getInstance();
		int hour = start.get(Calendar.HOUR_OF_DAY);
		pickTime(timeSlots.get(), 1, hour == 0 ? 1 : 0);
		pickTime(timeSlots.get(), 2, hour == 0 ? 2 : hour);
		timeSlots.pause().stop().destroy();// leaving the screen saves it
		assertEquals(hour == 0 ? "2-0" : hour + "-0", PreferenceUtil.getStopTime(context(), ""));

		// The user leaves the app: outside the window the connection stops.
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> !HuanhuanService.clientManagerOf(service()).isOnline(), 5000));

		// The alarm is set for the window's start; when it goes off the service connects again.
		start.set(Calendar.HOUR_OF_DAY, hour == 0 ? 1 : 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		if (hour != 0)
			start.add(Calendar.DAY_OF_MONTH, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(start.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
		alarm.operation.send();
		assertTrue(online(8000));
	}

	@Test
	public void serverPushesStartTheSyncsTheyAnnounce() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		// An earlier upload of the phone book never reached the server.
		UserPrefs.setNeedUploadContact(context(), true);
		String[] bob = register("Bob", "pw"), carol = register("Carol", "pw");
		startApp();
		assertTrue(online(8000));

		// 257: the start uploads the phone book again; the server's answer ends the first upload.
		assertTrue(AppDriver.waitFor(() -> !UserPrefs.isFirstUploadContact(context()) && !UserPrefs.isNeedUploadContact(context()), 5000));

		// 280: Bob asks Alice to be friends; her invitations are fetched.
		post("/valronia/sns/friendships/invitations/invite.htm", "token", bob[1], "target_lid", alice, "type", "10", "description", "Hi");
		assertTrue(AppDriver.waitFor(() -> rows("invite", "lid = '" + bob[0] + "'").size() == 1, 5000));

		// 281 and 258: Carol accepts Alice's request; Carol comes into Alice's roster.
		assertTrue(FriendListHelper.getContactManager().sendInvite(carol[0], "10", "", null));
		assertTrue(AppDriver.waitFor(() -> {
			try {
				return post("/valronia/sns/friendships/invitations/list.htm", "token", carol[1], "timestamp", "0").getJSONArray("invite_list").length() == 1;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 5000));
		String inviteId = post("/valronia/sns/friendships/invitations/list.htm", "token", carol[1], "timestamp", "0")
				.getJSONArray("invite_list").getJSONObject(0).getString("invite_id");
		post("/valronia/sns/friendships/invitations/confirm_invite.htm", "token", carol[1], "invite_id", inviteId);
		String carolRow = "account_name = '" + carol[0] + "' and account_type = 1";
		assertTrue(AppDriver.waitFor(() -> rows("friend", carolRow).size() == 1 && "Carol".equals(rows("friend", carolRow).get(0).get("display_name")), 8000));

		// 260: Carol changes her name; her friends' rosters are fetched again.
		post("/valronia/manager/vcard/upload_profile.htm", "token", carol[1], "profile_info", "{\"name\":\"Carol C.\",\"ver\":\"1.7\"}");
		assertTrue(AppDriver.waitFor(() -> "Carol C.".equals(rows("friend", carolRow).get(0).get("display_name")), 8000));

		// 282: Bob invites Alice to his gathering; her gathering invitations are fetched.
		JSONObject g = new JSONObject().put("title", "Party").put("start_time", "" + (System.currentTimeMillis() / 1000 + 3600))
				.put("end_time", "" + (System.currentTimeMillis() / 1000 + 7200)).put("description", "").put("attend_count", 1).put("private", 2)
				.put("location", new JSONObject().put("latitude", 39.9).put("longitude", 116.4).put("accuracy", 10))
				.put("display_address", "Hall").put("friend_list", new org.json.JSONArray().put(new JSONObject().put("lid", alice)));
		String party = post("/valronia/gathering/publish.htm", "token", bob[1], "status", "create", "gathering", g.toString()).getString("gathering_id");
		assertTrue(AppDriver.waitFor(() -> rows("conferenceinvite", "gathering_id = '" + party + "'").size() == 1, 5000));
	}

	@Test
	public void failedMainServerIsReplacedByTheNextAndTheServerListRefreshed() throws Exception {
		app.storeLogin("Alice", "secret");
		int closed;
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		String real = "127.0.0.1:" + app.server.getHttpPort();
		PreferenceUtil.setServerInfo(context(), new org.json.JSONArray()
				.put(new JSONObject().put("type", 0).put("host", "127.0.0.1").put("port", "" + closed).put("protocol", "http"))
				.put(new JSONObject().put("type", 0).put("host", "127.0.0.1").put("port", "" + app.server.getHttpPort()).put("protocol", "http"))
				.put(new JSONObject().put("type", 1).put("host", "127.0.0.1").put("port", "" + app.server.getChatPort())).toString());
		SchedulerManager.getInstance().loadServers(context());

		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));// the service runs, as after boot
		assertTrue(online(8000));

		// The app's first requests fail on the first server; it changes to the second.
		Activity splash = AppDriver.launch(SplashActivity.class, null);
		assertTrue(AppDriver.waitFor(() -> SchedulerManager.getInstance().buildUrl(0, "").equals("http://" + real), 5000));
		Activity main = AppDriver.currentTab((TabActivity) AppDriver.follow(splash, 3000));
		AppDriver.waitFor(() -> false, 2000);
		assertEquals("http://" + real, SchedulerManager.getInstance().buildUrl(0, ""));
		assertEquals(0L, PreferenceUtil.getServerInfoTimestamp(context(), 0L));

		// The next start of the app fetches the day's server list from there.
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Robolectric forgets the running service's binder after the unbind; Android keeps it.
		Intent bind = new Intent(context(), HuanhuanService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(), service().onBind(bind));
		AppDriver.launch(SplashActivity.class, null);
		assertTrue(AppDriver.waitFor(() -> PreferenceUtil.getServerInfoTimestamp(context(), 0L) > 0, 5000));
		org.json.JSONArray list = new org.json.JSONArray(PreferenceUtil.getServerInfo(context(), null));
		assertEquals(2, list.length());
		assertEquals(real, list.getJSONObject(0).getString("host") + ":" + list.getJSONObject(0).getString("port"));
		assertEquals("127.0.0.1:" + app.server.getChatPort(), SchedulerManager.getInstance().getChatHostList());
		assertTrue(DateUtils.isSameDay(PreferenceUtil.getServerInfoTimestamp(context(), 0L), System.currentTimeMillis()));
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void loginElsewhereEndsTheSessionWithItsPrompt() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		Activity main = startApp();
		assertTrue(online(8000));
		phone(alice, "secret");// Alice logs in on another phone
		assertTrue(AppDriver.waitFor(() -> service().currentStatus() == 3, 5000));
		assertEquals(main.getString(R.string.login_forcelogout_prompt), bar(main));
		assertEquals(main.getString(R.string.login_forcelogout_prompt), dialogMessage());
		assertTrue(AppDriver.waitFor(() -> HuanhuanService.clientManagerOf(service()) == null, 3000));
	}

	@Test
	public void passwordChangedElsewhereIsRefusedAtTheNextLoginWithItsPrompt() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		Activity main = startApp();
		assertTrue(online(8000));
		post("/valronia/manager/account/changepwd.htm", "lid", alice, "oldpassword", AppUtils.md5String("secret"), "password", AppUtils.md5String("new"));
		network(null);
		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(AppDriver.waitFor(() -> service().currentStatus() == 4, 15000));
		assertEquals(main.getString(R.string.login_accessdenied_prompt), bar(main));
		assertEquals(main.getString(R.string.login_accessdenied_prompt), dialogMessage());
	}

	@Test
	public void photoSharedToANonUserGoesOutAsAnSmsLink() throws Exception {
		app.storeLogin("Alice", "secret");
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
		photo.getParentFile().mkdirs();
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 4, 0xff8800);
		javax.imageio.ImageIO.write(img, "jpg", photo);
		Activity main = startApp();
		assertTrue(online(8000));

		main.findViewById(R.id.Button_ControlPanel_Share_Photo).performClick();
		Activity share = AppDriver.follow(main, 3000);
		share.findViewById(R.id.Button_Add_Photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(share).getNextStartedActivityForResult();
		shadowOf(share).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		share.findViewById(R.id.Button_SelectFriendAndSend).performClick();
		// The friends screen returns a phone-book contact without an account.
		ShadowActivity.IntentForResult friends = shadowOf(share).getNextStartedActivityForResult();
		shadowOf(share).receiveResult(friends.intent, Activity.RESULT_OK, new Intent().putExtra("account_name", "7")
				.putExtra("account_type", 3).putExtra("display_name", "Dora").putExtra("phone_number", "13812345678").putExtra("contact_id", "7"));
		share.findViewById(R.id.Button_SelectFriendAndSend).performClick();

		ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
		assertTrue(AppDriver.waitFor(() -> sms.getLastSentTextMessageParams() != null, 8000));
		assertEquals("13812345678", sms.getLastSentTextMessageParams().getDestinationAddress());
		String text = sms.getLastSentTextMessageParams().getText();
		String link = text.substring(text.indexOf("http"));
		assertTrue(new HttpFetcher(link, null, null, 0).fetchString(2).contains("beach.jpg"));
		assertTrue(AppDriver.waitFor(() -> "2".equals(rows("message", "is_inbox = 0").get(0).get("transfer_status")), 3000));
	}

	@Test
	public void providerKeepsThreadsAndAttachmentsInStepWithMessages() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		String[] bob = register("Bob", "pw");
		startApp();
		assertTrue(online(8000));
		Phone bobPhone = phone(bob[0], "pw");
		bobPhone.client.send(text(alice, "one"));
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
		List<Map<String, String>> threads = rowsOf(ThreadJoinFriendColumns.JOIN_FRIEND_URI, null, "msg_time DESC");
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
		// A status change of the last message shows in the thread; a lower one is no change.
		long textRow = Long.parseLong(thread.get("msg_id"));
		MessageDao.raiseTransferStatus(context(), textRow, 3);
		MessageDao.raiseTransferStatus(context(), textRow, 2);
		assertEquals("3", rows("thread", "friend_id = " + friend).get(0).get("transfer_status"));
		// The whole conversation deleted: no messages, an empty thread.
		assertEquals(1, MessageDao.resetConversation(context(), friend));
		assertEquals(0, rows("message", null).size());
		assertEquals("", rows("thread", "friend_id = " + friend).get(0).get("msg_body"));
	}
}
