package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valronia.huanhuan.android.activity.ui.MainActivity;
import com.valronia.huanhuan.android.activity.ui.MycardActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;
import com.valronia.op.client.BaseClientEvent;
import com.valronia.op.client.Client;
import com.valronia.op.common.vo.Message;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.Contact;
import unnamed.ContactCardManager;
import unnamed.MyInfoHelper;
import unnamed.PreferenceUtil;
import unnamed.SchedulerManager;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/** Sending, shaking, receiving and saving cards, my card in the contacts. */
@RunWith(RobolectricTestRunner.class)
public class CardExchangeTest {

	@Rule
	public final AppDriver app = new AppDriver();
	private Client other;
	private final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();


	/** Bob's phone: registered over HTTP with a phone in his profile, his chat client logged in; {lid, token}. */
	private String[] otherPhone(String name, String phone) throws Exception {
		JSONObject r = AppDriver.post("/valronia/manager/account/regist.htm", "name", name, "password", AppUtils.md5String("pw"));
		String[] user = { r.getString("lid"), r.getString("token") };
		AppDriver.post("/valronia/manager/vcard/upload_profile.htm", "token", user[1], "timestamp", "0", "profile_info",
				"{\"name\":\"" + name + "\",\"ver\":\"1.7\",\"phone\":[{\"phone\":\"" + phone + "\",\"status\":0,\"type\":0,\"public_level\":0}],"
						+ "\"company\":[{\"company\":\"Looking Glass Ltd\",\"duty\":\"Knight\",\"public_level\":0}]}");
		other = app.phone(user[0], "pw", new BaseClientEvent() {
			public void onReceiveMessage(Client c, Message m) {
				received.add(m);
			}
		});
		return user;
	}

	private void befriend(String alice, String[] bob) throws Exception {
		String token = UserPrefs.getToken(app.context());
		AppDriver.post("/valronia/sns/friendships/invitations/invite.htm", "token", token, "target_lid", bob[0], "type", "10", "description", "");
		AppDriver.post("/valronia/sns/friendships/invitations/invite.htm", "token", bob[1], "target_lid", alice, "type", "10", "description", "");
	}

	private Activity mainTabs() throws Exception {
		TabActivity tabs = (TabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		Activity main = AppDriver.currentTab(tabs);
		assertTrue(AppDriver.waitFor(() -> MyInfoHelper.getCurrentUserId() != null, 5000));
		return main;
	}

	private Message awaitMtype(int mtype, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			AppDriver.waitFor(() -> !received.isEmpty(), 200);
			Message m = received.poll();
			if (m != null && m.getMtype() == mtype)
				return m;
		}
		return null;
	}

	/** Taps the row of the list that shows the text. */
	private static void clickRow(ListView list, String text) {
		android.widget.ListAdapter a = list.getAdapter();
		for (int pos = 0; pos < a.getCount(); pos++) {
			View row = a.getView(pos, null, list);
			if (AppDriver.allTexts(row).contains(text)) {
				list.performItemClick(row, pos, a.getItemId(pos));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Hands the finished activity's result back to the one that started it, as Android does. */
	private static void giveBack(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Alice's profile as her app saved it before (the app fetches it when it starts). */
	private void aliceProfile() throws Exception {
		AppDriver.post("/valronia/manager/vcard/upload_profile.htm", "token", UserPrefs.getToken(app.context()), "timestamp", "0", "profile_info",
				"{\"name\":\"Alice\",\"ver\":\"1.7\",\"company\":[{\"company\":\"Wonderland Ltd\",\"duty\":\"Explorer\",\"public_level\":0}]}");
	}

	/** The card a vCard message points to, as the receiving phone downloads it. */
	private static JSONObject download(Message m) throws Exception {
		String url = new JSONObject(m.getBody()).getString("url");
		InputStream in = new URL(SchedulerManager.getInstance().buildUrl(0, url)).openStream();
		try {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		} finally {
			in.close();
		}
	}

	/** MycardActivity's send, Bob picked from the address book, Bob's phone receives the card. */
	@Test
	public void sendMyCardToAFriend() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		aliceProfile();
		String[] bob = otherPhone("Bob", "13900000001");
		befriend(alice, bob);
		Device.contacts.add("Bob Mobile", "13900000001");
		MainActivity main = (MainActivity) mainTabs();
		main.findViewById(R.id.ImageButton_Main_Share_Card).performClick();
		MycardActivity card = (MycardActivity) AppDriver.follow(main, 3000);
		card.findViewById(R.id.ImageButton_Send).performClick();
		Activity friends = AppDriver.follow(card, 3000);
		ListView list = (ListView) friends.findViewById(R.id.ListView_Friends_AddressBook);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && AppDriver.allTexts(list).contains("Bob Mobile"), 5000));
		clickRow(list, "Bob Mobile");
		giveBack(card, friends);
		// The number is Bob's account, so the card goes to him over the chat connection.
		assertEquals("1000000002", shadowOf(friends).getResultIntent().getStringExtra("account_name"));
		Activity details = AppDriver.follow(card, 3000);
		assertTrue(card.isFinishing());
		assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).containsAll(Arrays.asList("Bob Mobile", "Alice")));
		Message m = awaitMtype(3, 8000);
		assertNotNull(m);
		assertEquals("Alice", new JSONObject(m.getBody()).getString("name"));
		JSONObject got = download(m);
		assertEquals("Alice", got.getJSONArray("names").getJSONObject(0).getJSONObject("default").getString("given_name"));
		JSONObject work = got.getJSONArray("organizations").getJSONObject(0).getJSONArray("work").getJSONObject(0);
		assertEquals("Wonderland Ltd|Explorer", work.getString("company") + "|" + work.getString("position"));
	}

	private SensorManager sensors() {
		SensorManager sensors = (SensorManager) app.context().getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sensors;
	}

	private void bobSends(int mtype, String to, JSONObject body) {
		AppDriver.send(other, mtype, to, body);
	}

	/**
	 * Bob shakes his phone, then Alice hers: both are matched, Alice's popup names Bob and she
	 * confirms. Returns the match id.
	 */
	private int shakeTogether(String[] bob) throws Exception {
		bobSends(-1, "@shakeservice", new JSONObject().put("request_id", 1)
				.put("location", new JSONObject().put("longitude", 116.4066).put("latitude", 39.8822).put("accurancy", 10))
				.put("user_info", new JSONObject().put("name", "Bob").put("phone", "13900000001")));
		assertTrue(AppDriver.waitFor(() -> !((List<?>) AppDriver.serverState(app.server, "chat", "services", "@shakeservice", "waiting")).isEmpty(), 3000));
		SensorManager sensors = sensors();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 18, 12, 3 }).build());
		Message matched = awaitMtype(-1, 5000);
		assertNotNull(matched);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(AppDriver.waitFor(() -> AppDriver.allTexts(popup.getContentView()).toString().contains("Bob"), 3000));
		popup.getContentView().findViewById(R.id.Button_Confirm).performClick();
		assertEquals(1, new JSONObject(awaitMtype(-2, 5000).getBody()).getInt("reason"));
		return new JSONObject(matched.getBody()).getInt("match_id");
	}

	/** Alice and Bob shake together on their main screens, confirm and get each other's card. */
	@Test
	public void shakeOnTheMainScreenExchangesCards() throws Exception {
		sensors();
		Device.at(39.8822, 116.4066);
		String alice = app.storeLogin("Alice", "secret");
		String[] bob = otherPhone("Bob", "13900000001");
		MainActivity main = (MainActivity) mainTabs();
		Device.at(39.8822, 116.4066);
		int match = shakeTogether(bob);
		// Bob confirms too: his app sends his card, Alice's app sends hers and opens the chat.
		bobSends(-2, "@shakeservice", new JSONObject().put("accept", new JSONArray().put(new JSONObject().put("lid", alice).put("match_id", match))));
		Message card = awaitMtype(3, 8000);
		assertNotNull(card);
		assertEquals("Alice", download(card).getJSONArray("names").getJSONObject(0).getJSONObject("default").getString("given_name"));
		Activity details = AppDriver.follow(main, 3000);
		assertTrue(AppDriver.texts(details).contains("Bob"));
		sendBobsCard(alice, bob);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(details).contains(details.getString(R.string.notsaved)), 5000));
	}

	/** The shake on MycardActivity; a first match that Bob cancels is reported and nothing is sent. */
	@Test
	public void shakeOnMyCardSendsItUnlessThePeerCancels() throws Exception {
		sensors();
		Device.at(39.8822, 116.4066);
		String alice = app.storeLogin("Alice", "secret");
		String[] bob = otherPhone("Bob", "13900000001");
		MainActivity main = (MainActivity) mainTabs();
		main.findViewById(R.id.ImageButton_Main_Share_Card).performClick();
		MycardActivity mycard = (MycardActivity) AppDriver.follow(main, 3000);
		// Android pauses the main screen (with its tab host) before the card screen comes up.
		android.app.Instrumentation android = new android.app.Instrumentation();
		android.callActivityOnPause(main);
		android.callActivityOnPause(mycard);
		android.callActivityOnResume(mycard);
		Device.at(39.8822, 116.4066);
		int match = shakeTogether(bob);
		bobSends(-2, "@shakeservice", new JSONObject().put("reject", new JSONArray().put(new JSONObject().put("lid", alice).put("match_id", match))));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(AppDriver.waitFor(() -> AppDriver.allTexts(popup.getContentView()).contains(mycard.getString(R.string.other_person_cancel)), 5000));
		assertNull(awaitMtype(3, 500));
		mycard.onBackPressed();
		assertFalse(popup.isShowing());

		match = shakeTogether(bob);
		bobSends(-2, "@shakeservice", new JSONObject().put("accept", new JSONArray().put(new JSONObject().put("lid", alice).put("match_id", match))));
		Message card = awaitMtype(3, 8000);
		assertNotNull(card);
		assertEquals("Alice", new JSONObject(card.getBody()).getString("name"));
		// The card slides off, then the chat with Bob opens.
		Activity details = AppDriver.follow(mycard, 3000);
		assertTrue(mycard.isFinishing());
		assertTrue(AppDriver.texts(details).contains("Bob"));
	}

	/** Bob's app upload his card (the card JSON, built from his profile) and sends the vCard message. */
	private void sendBobsCard(String alice, String[] bob) throws Exception {
		UserProfile card = new UserProfile(app.context(), false);
		card.setName("Bob");
		card.setPhoneNumber("13900000001");
		card.addCompany("Looking Glass Ltd", null, "Knight", null, null, null, null, 0);
		byte[] json = card.buildServerJson().getBytes("UTF-8");
		String url = upload(bob[1], json, "Bob", "valronia/x-vcard");
		bobSends(3, alice, new JSONObject().put("session_id", "s1").put("hash", AppUtils.md5String(new String(json, "UTF-8")))
				.put("mime_type", "valronia/x-vcard").put("url", url).put("name", "Bob").put("size", json.length).put("forward_lock", 0));
	}

	/** Bob's app uploads a file as the upload endpoint takes it; returns its url. */
	private String upload(String token, byte[] data, String name, String mime) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("token", new StringBody(token));
		entity.addPart("media", new StringBody(new JSONObject().put("media_name", name).put("mime_type", mime).toString()));
		entity.addPart("file", new ByteArrayBody(data, name));
		HttpPost post = new HttpPost(SchedulerManager.getInstance().buildUrl(0, "/valronia/manager/file/upload.htm"));
		post.setEntity(entity);
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()))
				.getJSONObject("media").getString("url");
	}

	/** Opens the chat with Bob from the history tab and taps its last row (his card). */
	private Activity openBobsCard(TabActivity tabs) throws Exception {
		tabs.findViewById(R.id.Button_TabActivity_History_Record).performClick();
		Activity history = AppDriver.currentTab(tabs);
		ListView lv = (ListView) history.findViewById(R.id.ListView_Message);
		assertTrue(AppDriver.waitFor(() -> lv.getChildCount() > 0, 5000));
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		Activity details = AppDriver.follow(history, 3000);
		ListView dl = (ListView) details.findViewById(R.id.ListView_Details_Recored);
		assertTrue(AppDriver.waitFor(() -> dl.getChildCount() > 0, 3000));
		int last = dl.getCount() - 1;
		dl.performItemClick(dl.getChildAt(last), last, dl.getItemIdAtPosition(last));
		return details;
	}

	/** Bob's card arrives; Alice views it and saves it to the phone's contacts. */
	@Test
	public void receivedCardIsShownAndSavedToTheContacts() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		String[] bob = otherPhone("Bob", "13900000001");
		befriend(alice, bob);
		TabActivity tabs = (TabActivity) mainTabs().getParent();
		sendBobsCard(alice, bob);
		assertTrue(AppDriver.waitFor(() -> messageCount() > 0, 8000));
		Activity details = openBobsCard(tabs);
		Activity save = AppDriver.follow(details, 3000);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(save).contains("Looking Glass Ltd"), 3000));
		List<String> shown = AppDriver.texts(save);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Bob", "Knight", "Looking Glass Ltd", "13900000001")));
		assertEquals("Knight", shown.get(shown.indexOf(save.getString(R.string.myinfo_duty)) + 1));
		save.findViewById(R.id.Button_Save).performClick();
		assertTrue(AppDriver.waitFor(() -> save.isFinishing(), 5000));
		assertEquals(save.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		// The phone's contacts: my own card and now Bob's.
		List<String> names = Device.contacts.rows("vnd.android.cursor.item/name", "display_name", "contact_id");
		String bobsId = names.get(names.size() - 1).replace("Bob|", "");
		assertEquals("Bob|" + bobsId, names.get(names.size() - 1));
		assertEquals(Arrays.asList("13900000001|" + bobsId), Device.contacts.rows("vnd.android.cursor.item/phone_v2", "data1", "contact_id"));
		assertEquals(Arrays.asList("Looking Glass Ltd|Knight|" + bobsId), Device.contacts.rows("vnd.android.cursor.item/organization", "data1", "data4", "contact_id"));
		// Saved: the card's row now opens that contact.
		ListView dl = (ListView) details.findViewById(R.id.ListView_Details_Recored);
		assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(details).contains(details.getString(R.string.notsaved)), 3000));
		int last = dl.getCount() - 1;
		dl.performItemClick(dl.getChildAt(last), last, dl.getItemIdAtPosition(last));
		assertEquals("content://com.android.contacts/contacts/" + bobsId, shadowOf(details).getNextStartedActivity().getData().toString());
	}

	/** A card whose number is in the contacts already asks; "override" replaces that contact. */
	@Test
	public void savingACardOfAKnownNumberOverridesTheContact() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		String[] bob = otherPhone("Bob", "13900000001");
		befriend(alice, bob);
		Device.contacts.add("Bob Mobile", "13900000001");
		TabActivity tabs = (TabActivity) mainTabs().getParent();
		sendBobsCard(alice, bob);
		assertTrue(AppDriver.waitFor(() -> messageCount() > 0, 8000));
		Activity save = AppDriver.follow(openBobsCard(tabs), 3000);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(save).contains("Looking Glass Ltd"), 3000));
		save.findViewById(R.id.Button_Save).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Bob" + save.getString(R.string.exist), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> !Device.contacts.rows("vnd.android.cursor.item/organization", "data1").isEmpty(), 5000));
		List<String> names = Device.contacts.rows("vnd.android.cursor.item/name", "display_name", "contact_id");
		assertTrue(names.toString(), names.contains("Bob|1") && !names.contains("Bob Mobile|1"));
		assertEquals(Arrays.asList("13900000001|1"), Device.contacts.rows("vnd.android.cursor.item/phone_v2", "data1", "contact_id"));
		assertEquals(Arrays.asList("Looking Glass Ltd|Knight"), Device.contacts.rows("vnd.android.cursor.item/organization", "data1", "data4"));
	}

	private int messageCount() {
		Cursor c = app.context().getContentResolver().query(Uri.parse("content://com.valronia.huanhuan/message"), null, null, null, null);
		int n = c == null ? 0 : c.getCount();
		if (c != null)
			c.close();
		return n;
	}

	private String myCardMd5() {
		return PreferenceUtil.getMyCardMd5(app.context());
	}

	/** The card the server holds from the user's last upload, or null (read only: no endpoint shows it). */
	private String uploadedCard(String lid) {
		return (String) AppDriver.serverState(app.server, "backend", "users", lid, "vcard");
	}

	private String hashOfMyCard() {
		Contact mine = ContactCardManager.getInstance().queryRecordByName(app.context(), "1", 80, 80, true);
		return AppUtils.md5String(mine.toJson(false));
	}

	/**
	 * Opening the main screen puts my card into the phone's contacts and uploads it
	 * (upload_vcard.htm); a changed card is uploaded again, and a refused upload is tried again
	 * at the next start.
	 */
	@Test
	public void myCardGoesIntoTheContactsAndIsUploaded() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		String token = UserPrefs.getToken(app.context());
		mainTabs();
		assertTrue(AppDriver.waitFor(() -> uploadedCard(alice) != null, 5000));
		assertEquals(Arrays.asList(alice + "|1|1"), Device.contacts.rows("vnd.android.cursor.item/com.valronia.android", "data1", "data14", "contact_id"));
		assertEquals(Arrays.asList("Alice|1"), Device.contacts.rows("vnd.android.cursor.item/name", "display_name", "contact_id"));
		assertEquals(hashOfMyCard(), myCardMd5());
		assertTrue(PreferenceUtil.isUploadMyCard(app.context()));

		// The user adds a number to that contact, but the session has run out: refused, so forgotten.
		ContentValues phone = new ContentValues();
		phone.put("raw_contact_id", 1);
		phone.put("mimetype", "vnd.android.cursor.item/phone_v2");
		phone.put("data1", "13800000000");
		phone.put("data2", 2);
		app.context().getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), phone);
		UserPrefs.saveUser(app.context(), alice, alice, AppUtils.md5String("secret"), "expired", "Alice", "");
		AppDriver.launch(MainActivity.class, new Intent());
		assertTrue(AppDriver.waitFor(() -> myCardMd5().isEmpty(), 5000));
		// Logged in again: the next start uploads the changed card.
		UserPrefs.saveUser(app.context(), alice, alice, AppUtils.md5String("secret"), token, "Alice", "");
		AppDriver.launch(MainActivity.class, new Intent());
		assertTrue(AppDriver.waitFor(() -> uploadedCard(alice).contains("13800000000"), 5000));
		assertEquals(hashOfMyCard(), myCardMd5());
		assertEquals(1, Device.contacts.rows("vnd.android.cursor.item/com.valronia.android", "data1").size());
	}
}
