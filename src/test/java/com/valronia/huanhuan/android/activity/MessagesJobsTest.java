package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.database.Cursor;
import android.widget.ListView;

import com.valronia.huanhuan.android.activity.ui.SplashActivity;
import com.valronia.op.client.BaseClientEvent;
import com.valronia.op.client.Client;
import com.valronia.op.client.ClientFactory;
import com.valronia.op.common.vo.Message;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.AppUtils;
import unnamed.HttpFetcher;
import unnamed.MessageColumns;
import unnamed.SchedulerManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = MessagesJobsTest.DeviceGeocoder.class)
public class MessagesJobsTest {

	/** The device's geocoder service (Robolectric's answers nothing): places given by the test. */
	@org.robolectric.annotation.Implements(android.location.Geocoder.class)
	public static class DeviceGeocoder {
		static final java.util.List<android.location.Address> places = new java.util.ArrayList<android.location.Address>();

		@org.robolectric.annotation.Implementation
		protected static boolean isPresent() { return true; }

		@org.robolectric.annotation.Implementation
		protected java.util.List<android.location.Address> getFromLocation(double lat, double lng, int max) {
			java.util.List<android.location.Address> out = new java.util.ArrayList<android.location.Address>();
			for (android.location.Address a : places)
				if (Math.abs(a.getLatitude() - lat) < 0.01 && Math.abs(a.getLongitude() - lng) < 0.01 && out.size() < max)
					out.add(a);
			return out;
		}

		@org.robolectric.annotation.Implementation
		protected java.util.List<android.location.Address> getFromLocationName(String name, int max) {
			java.util.List<android.location.Address> out = new java.util.ArrayList<android.location.Address>();
			for (android.location.Address a : places)
				if (a.getFeatureName().toLowerCase().contains(name.toLowerCase().replaceAll(".* ", "")) && out.size() < max)
					out.add(a);
			return out;
		}
	}

	static android.location.Address place(String name, String district, String city, double lat, double lng) {
		android.location.Address a = new android.location.Address(java.util.Locale.US);
		a.setFeatureName(name);
		a.setSubLocality(district);
		a.setLocality(city);
		a.setAddressLine(0, name + ", " + district + ", " + city);
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}

	static void deviceAt(double lat, double lng) {
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	private final AppDriver app = new AppDriver();
	private Client other;
	private String otherToken;

	/** The other phone's chat client: what it receives. */
	static class Phone extends BaseClientEvent {
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		public void onReceiveMessage(Client c, Message m) { received.add(m); }
		public void onSendFail(Client c, Message m) { c.removeMessage(m.getId()); }
	}
	private final Phone phone = new Phone();

	@Before
	public void setUp() throws Exception {
		app.start();
	}

	@After
	public void tearDown() throws Exception {
		if (other != null)
			other.shutdown();
		app.stop();
	}

	/** Registers a second user over HTTP (as its app's register screen would) and logs its chat client in. */
	private String otherPhone(String name, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("password", AppUtils.md5String(password));
		String url = SchedulerManager.getInstance().buildUrl(0, "/valronia/manager/account/regist.htm");
		JSONObject reply = new JSONObject(new HttpFetcher(url, params, null, 0).fetchString(1));
		String lid = reply.getString("lid");
		otherToken = reply.getString("token");
		other = new Client(ClientFactory.getInstance(), lid, phone);
		other.setPassword(AppUtils.md5String(password));
		other.startup();
		return lid;
	}

	private Activity mainTabs() throws Exception {
		// The device's task list (Robolectric keeps none): the app's task, started from the launcher.
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.baseActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class);
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
		return AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
	}

	private int count(android.net.Uri uri) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		int n = c == null ? -1 : c.getCount();
		if (c != null) c.close();
		return n;
	}

	@Test
	public void exploreChat() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		Activity tabs = mainTabs();
		System.out.println("tabs=" + tabs);
		String bob = otherPhone("Bob", "pw");
		assertTrue(AppDriver.waitFor(() -> other.isOnline(), 5000));
		Message m = Message.newMessage(2, "{\"content\":\"hello Alice\"}");
		m.setTo(alice);
		other.send(m);
		boolean got = AppDriver.waitFor(() -> count(MessageColumns.CONTENT_URI) > 0, 8000);
		System.out.println("stored=" + got);
		Message receipt = phone.received.poll();
		System.out.println("receipt=" + (receipt == null ? null : receipt.getMtype() + " " + receipt.getBody()));
		tabs.findViewById(R.id.Button_TabActivity_History_Record).performClick();
		Activity list = AppDriver.currentTab((TabActivity) tabs);
		AppDriver.waitFor(() -> false, 1000);
		System.out.println("list=" + list + " texts=" + AppDriver.texts(list));
		ListView lv = (ListView) list.findViewById(R.id.ListView_Message);
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		Activity details = AppDriver.follow(list, 3000);
		AppDriver.waitFor(() -> false, 1000);
		System.out.println("details=" + details + " texts=" + AppDriver.texts(details));
		phone.received.clear();
		((android.widget.EditText) details.findViewById(R.id.EditText_Message)).setText("hi Bob");
		details.findViewById(R.id.Button_Message_Send).performClick();
		Message reply = phone.received.poll(5, java.util.concurrent.TimeUnit.SECONDS);
		System.out.println("reply=" + (reply == null ? null : reply.getMtype() + " " + reply.getBody() + " from " + reply.getSender()));
		AppDriver.waitFor(() -> false, 2000);
		System.out.println("details texts=" + AppDriver.texts(details));
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageColumns.CONTENT_URI, null, null, null, null);
		while (c.moveToNext()) { StringBuilder b = new StringBuilder(); for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' '); System.out.println("row " + b); }
		c.close();
		// receipt from Bob for hi Bob
		Message r = Message.newMessage(1, "{\"id\":\"" + reply.getId() + "\",\"status\":2}");
		r.setTo(alice);
		other.send(r);
		AppDriver.waitFor(() -> false, 2000);
		System.out.println("details texts after receipt=" + AppDriver.texts(details));
		details.onBackPressed();
		AppDriver.waitFor(() -> false, 500);
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog items=" + java.util.Arrays.toString(shadowOf(d).getItems()));
		shadowOf(d).clickOnItem(1);
		AppDriver.waitFor(() -> false, 1500);
		System.out.println("after delete=" + AppDriver.texts(list) + " msgs=" + count(MessageColumns.CONTENT_URI));
	}

	private String alice;

	/** Alice logged in, Bob has written to her; opens the conversation from the history tab. */
	private Activity openChat() throws Exception {
		alice = app.storeLogin("Alice", "secret");
		Activity tabs = mainTabs();
		otherPhone("Bob", "pw");
		assertTrue(AppDriver.waitFor(() -> other.isOnline(), 5000));
		Message m = Message.newMessage(2, "{\"content\":\"hello Alice\"}");
		m.setTo(alice);
		other.send(m);
		assertTrue(AppDriver.waitFor(() -> count(MessageColumns.CONTENT_URI) > 0, 8000));
		tabs.findViewById(R.id.Button_TabActivity_History_Record).performClick();
		Activity list = AppDriver.currentTab((TabActivity) tabs);
		ListView lv = (ListView) list.findViewById(R.id.ListView_Message);
		AppDriver.waitFor(() -> lv.getChildCount() > 0, 2000);
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		Activity details = AppDriver.follow(list, 3000);
		phone.received.clear();
		return details;
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void touch(android.view.View v, int action) {
		android.view.MotionEvent e = android.view.MotionEvent.obtain(android.os.SystemClock.uptimeMillis(), android.os.SystemClock.uptimeMillis(), action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void exploreVoice() throws Exception {
		Activity details = openChat();
		details.findViewById(R.id.ImageButton_Show_Panel).performClick();
		android.view.View voice = details.findViewById(R.id.Button_Pannel_Voice);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		System.out.println("voice shown=" + voice.isShown());
		touch(voice, android.view.MotionEvent.ACTION_DOWN);
		System.out.println("toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " helper=" + field(details, "voiceHelper") + " ext=" + android.os.Environment.getExternalStorageState());
		Object rec = field(field(details, "voiceHelper"), "recorder");
		android.media.MediaRecorder mr = (android.media.MediaRecorder) field(rec, "recorder");
		String out = shadowOf(mr).getOutputPath();
		System.out.println("recording to " + out + " state=" + shadowOf(mr).getState());
		java.nio.file.Files.write(java.nio.file.Paths.get(out), "#!AMR\n0123456789".getBytes());
		AppDriver.waitFor(() -> false, 1500);
		touch(voice, android.view.MotionEvent.ACTION_UP);
		Message got = null;
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end && got == null) {
			AppDriver.waitFor(() -> false, 200);
			for (Message x : phone.received) if (x.getMtype() == 6) got = x;
		}
		System.out.println("bob got=" + (got == null ? null : got.getMtype() + " " + got.getBody()));
		AppDriver.waitFor(() -> false, 1000);
		System.out.println("details texts=" + AppDriver.texts(details));
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageColumns.CONTENT_URI, null, null, null, null);
		while (c.moveToNext()) { StringBuilder b = new StringBuilder(); for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' '); System.out.println("row " + b); }
		c.close();
		ListView dl = (ListView) details.findViewById(R.id.ListView_Details_Recored);
		android.view.View play = null;
		for (int k = 0; k < dl.getChildCount(); k++) { android.view.View b = dl.getChildAt(k).findViewById(R.id.ImageButton_Detail_Voice_Play_Left); if (b != null && b.isShown()) play = b; }
		System.out.println("play=" + play);
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1528, 0));
		play.performClick();
		android.media.MediaPlayer mp = (android.media.MediaPlayer) field(com.valronia.huanhuan.android.activity.ui.DetailsActivity.getPresenter((com.valronia.huanhuan.android.activity.ui.DetailsActivity) details), "mediaPlayer");
		System.out.println("player state=" + shadowOf(mp).getState() + " src=" + shadowOf(mp).getDataSource() + " playing=" + mp.isPlaying());
		AppDriver.waitFor(() -> false, 2500);
		System.out.println("player state after=" + shadowOf(mp).getState());
		org.robolectric.fakes.RoboMenuItem item = new org.robolectric.fakes.RoboMenuItem(R.id.menu_toggle_audiomode);
		details.onOptionsItemSelected(item);
		android.media.AudioManager am = (android.media.AudioManager) details.getSystemService(android.content.Context.AUDIO_SERVICE);
		System.out.println("mode=" + am.getMode() + " texts=" + AppDriver.texts(details));
		details.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_clear_message));
		AppDriver.waitFor(() -> false, 1500);
		System.out.println("after clear msgs=" + count(MessageColumns.CONTENT_URI) + " texts=" + AppDriver.texts(details));
	}


	private static java.io.File jpeg(java.io.File f) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, x * 4 << 16 | y * 5 << 8);
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(img, "jpg", f);
		return f;
	}

	private Message awaitMtype(int mtype, long ms) {
		Message[] got = new Message[1];
		AppDriver.waitFor(() -> { for (Message x : phone.received) if (x.getMtype() == mtype) { got[0] = x; return true; } return false; }, ms);
		return got[0];
	}

	@Test
	public void exploreSharePhoto() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Activity details = openChat();
		details.findViewById(R.id.ImageButton_Show_Panel).performClick();
		details.findViewById(R.id.Button_Pannel_Photo).performClick();
		Activity share = AppDriver.follow(details, 3000);
		System.out.println("share=" + share + " texts=" + AppDriver.texts(share));
		android.content.Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
		System.out.println("pick=" + pick);
		java.io.File photo = jpeg(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/beach.jpg"));
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
		AppDriver.waitFor(() -> false, 1000);
		System.out.println("share texts=" + AppDriver.texts(share) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.Button_SendToFriend).performClick();
		Message got = awaitMtype(4, 8000);
		System.out.println("bob got=" + (got == null ? null : got.getBody()) + " finishing=" + share.isFinishing());
		AppDriver.waitFor(() -> false, 1000);
		System.out.println("details texts=" + AppDriver.texts(details));
	}

	/** The device's own stores (contacts, media library), which Robolectric doesn't have: rows given by the test. */
	public static class DeviceStore extends android.content.ContentProvider {
		static final Map<String, android.database.MatrixCursor> tables = new HashMap<String, android.database.MatrixCursor>();
		public boolean onCreate() { return true; }
		public Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
			for (String key : tables.keySet())
				if (uri.toString().startsWith(key)) { android.database.MatrixCursor c = tables.get(key); c.moveToPosition(-1); return c; }
			return null;
		}
		public String getType(android.net.Uri uri) { return null; }
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void exploreShareContactMusicVoice() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.Robolectric.setupContentProvider(DeviceStore.class, "com.android.contacts");
		org.robolectric.Robolectric.setupContentProvider(DeviceStore.class, "media");
		android.database.MatrixCursor data = new android.database.MatrixCursor(new String[] { "mimetype", "data1", "data2", "data3", "data4" });
		data.addRow(new Object[] { "vnd.android.cursor.item/name", "Carol King", null, "King", null });
		data.addRow(new Object[] { "vnd.android.cursor.item/phone_v2", "13800138000", 2, null, null });
		DeviceStore.tables.put("content://com.android.contacts/data", data);
		java.io.File song = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/song.mp3");
		song.getParentFile().mkdirs();
		java.nio.file.Files.write(song.toPath(), new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0, 1, 2, 3 });
		android.database.MatrixCursor audio = new android.database.MatrixCursor(new String[] { "_data", "mime_type", "title", "album", "artist", "duration", "album_id" });
		audio.addRow(new Object[] { song.getPath(), "audio/mpeg", "Song", "Album", "Artist", 180000, 1 });
		DeviceStore.tables.put("content://media/external/audio/media", audio);

		Activity details = openChat();
		details.findViewById(R.id.ImageButton_Show_Panel).performClick();
		details.findViewById(R.id.Button_Pannel_Contact).performClick();
		Activity share = AppDriver.follow(details, 3000);
		android.content.Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
		System.out.println("contact pick=" + pick);
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.parse("content://com.android.contacts/contacts/7")));
		AppDriver.waitFor(() -> false, 500);
		System.out.println("share texts=" + AppDriver.texts(share) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.Button_SendToFriend).performClick();
		Message got = awaitMtype(3, 8000);
		System.out.println("bob got contact=" + (got == null ? null : got.getBody()));

		details.findViewById(R.id.ImageButton_Show_Panel).performClick();
		details.findViewById(R.id.Button_Pannel_Music).performClick();
		share = AppDriver.follow(details, 3000);
		pick = shadowOf(share).getNextStartedActivityForResult().intent;
		System.out.println("music pick=" + pick);
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.parse("content://media/external/audio/media/1")));
		AppDriver.waitFor(() -> false, 500);
		System.out.println("share texts=" + AppDriver.texts(share) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// a voice clip too
		share.findViewById(R.id.ImageButton_Camera_Select).performClick();
		android.view.View voice = share.findViewById(R.id.Button_Voice_Input);
		System.out.println("voice shown=" + voice.isShown() + " texts=" + AppDriver.texts(share));
		touch(voice, android.view.MotionEvent.ACTION_DOWN);
		Object rec = field(field(share, "voiceRecorder"), "recorder");
		String out = shadowOf((android.media.MediaRecorder) field(rec, "recorder")).getOutputPath();
		java.nio.file.Files.write(java.nio.file.Paths.get(out), "#!AMR\n9876543210".getBytes());
		AppDriver.waitFor(() -> false, 1500);
		touch(voice, android.view.MotionEvent.ACTION_UP);
		AppDriver.waitFor(() -> false, 500);
		System.out.println("share texts=" + AppDriver.texts(share) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.Button_SendToFriend).performClick();
		Message m5 = awaitMtype(5, 8000), m6 = awaitMtype(6, 8000);
		System.out.println("bob got music=" + (m5 == null ? null : m5.getBody()));
		System.out.println("bob got voice=" + (m6 == null ? null : m6.getBody()));
	}

	/** The other phone uploads a file as its app does (upload.htm, multipart) and returns the url. */
	private String upload(byte[] data, String name, String mime) throws Exception {
		org.apache.http.entity.mime.MultipartEntity entity = new org.apache.http.entity.mime.MultipartEntity();
		entity.addPart("token", new org.apache.http.entity.mime.content.StringBody(otherToken));
		entity.addPart("media", new org.apache.http.entity.mime.content.StringBody(new JSONObject().put("media_name", name).put("mime_type", mime).toString()));
		entity.addPart("file", new org.apache.http.entity.mime.content.ByteArrayBody(data, name));
		org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(SchedulerManager.getInstance().buildUrl(0, "/valronia/manager/file/upload.htm"));
		post.setEntity(entity);
		String body = org.apache.http.util.EntityUtils.toString(new org.apache.http.impl.client.DefaultHttpClient().execute(post).getEntity());
		return new JSONObject(body).getJSONObject("media").getString("url");
	}

	@Test
	public void exploreReceiveImage() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Activity details = openChat();
		java.io.File photo = jpeg(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "tmp/sea.jpg"));
		byte[] bytes = java.nio.file.Files.readAllBytes(photo.toPath());
		photo.delete();
		String url = upload(bytes, "sea.jpg", "image/jpeg");
		Message m = Message.newMessage(4, new JSONObject().put("session_id", "s1").put("hash", "h").put("mime_type", "image/jpeg").put("url", url)
				.put("width", 64).put("height", 48).put("thumbnail", new JSONObject().put("width", 64).put("height", 48).put("mime_type", "image/jpeg").put("url", url))
				.put("name", "sea.jpg").put("size", bytes.length).put("forward_lock", 0).toString());
		m.setTo(alice);
		other.send(m);
		AppDriver.waitFor(() -> count(MessageColumns.CONTENT_URI) > 1, 5000);
		AppDriver.waitFor(() -> false, 1500);
		System.out.println("details texts=" + AppDriver.texts(details));
		ListView dl = (ListView) details.findViewById(R.id.ListView_Details_Recored);
		android.view.View dlBtn = null; int pos = -1;
		for (int k = 0; k < dl.getChildCount(); k++) { android.view.View b = dl.getChildAt(k).findViewById(R.id.ImageButton_Detail_Play_Download); if (b != null && b.isShown()) { dlBtn = b; pos = k; } }
		System.out.println("download button=" + dlBtn + " pos=" + pos);
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(unnamed.MessageJoinContract.JOIN_ATTACHMENT_URI, null, null, null, null);
		while (c.moveToNext()) { StringBuilder b = new StringBuilder(); for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' '); System.out.println("row " + b); }
		c.close();
		if (dlBtn != null) dlBtn.performClick();
		AppDriver.waitFor(() -> false, 3000);
		c = RuntimeEnvironment.getApplication().getContentResolver().query(unnamed.MessageJoinContract.JOIN_ATTACHMENT_URI, null, null, null, null);
		while (c.moveToNext()) { StringBuilder b = new StringBuilder(); for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' '); System.out.println("row after " + b); }
		c.close();
		for (int k = 0; k < dl.getChildCount(); k++) System.out.println("child " + k + " " + dl.getItemAtPosition(k));
		int last = dl.getCount() - 1;
		dl.performItemClick(dl.getChildAt(last), last, dl.getItemIdAtPosition(last));
		System.out.println("opened=" + shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void exploreMapSend() throws Exception {
		DeviceGeocoder.places.clear();
		DeviceGeocoder.places.add(place("Temple of Heaven", "Dongcheng", "Beijing", 39.8822, 116.4066));
		DeviceGeocoder.places.add(place("Drum Tower", "Dongcheng", "Beijing", 39.9401, 116.3904));
		Activity details = openChat();
		details.findViewById(R.id.ImageButton_Show_Panel).performClick();
		details.findViewById(R.id.Button_Pannel_Position).performClick();
		Activity map = AppDriver.follow(details, 3000);
		System.out.println("map=" + map + " texts=" + AppDriver.texts(map));
		deviceAt(39.8822, 116.4066);
		AppDriver.waitFor(() -> false, 1500);
		System.out.println("map texts=" + AppDriver.texts(map) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.Button_Map_Send).performClick();
		Message got = awaitMtype(7, 5000);
		System.out.println("bob got=" + (got == null ? null : got.getBody()) + " finishing=" + map.isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
