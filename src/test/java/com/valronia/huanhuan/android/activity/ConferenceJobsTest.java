package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.valronia.huanhuan.android.activity.ui.ConferenceActivity;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;
import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.HttpFetcher;
import unnamed.SchedulerManager;

/** Issue 15: the conference jobs, driven through the app's screens against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceJobsTest {

	private static final double LAT = 39.9, LNG = 116.4;

	private final AppDriver app = new AppDriver();

	@Before
	public void setUp() throws Exception {
		app.start();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	// ---- the other phone: plain HTTP as that user's app would send it ----

	private static JSONObject post(String path, String... kv) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			params.put(kv[i], kv[i + 1]);
		String url = SchedulerManager.getInstance().buildUrl(0, path);
		return new JSONObject(new HttpFetcher(url, params, null, 0).fetchString(1));
	}

	/** Registers another user; returns {lid, token}. */
	private static String[] other(String name) throws Exception {
		JSONObject r = post("/valronia/manager/account/regist.htm", "name", name, "password", AppUtils.md5String("pw"));
		return new String[] { r.getString("lid"), r.getString("token") };
	}

	/** Publishes a gathering as that user, starting in an hour, lasting a day, at (lat, lng). */
	private static String publish(String token, String title, double lat, double lng, int priv, JSONArray friends) throws Exception {
		long start = System.currentTimeMillis() / 1000 + 3600;
		JSONObject g = new JSONObject().put("title", title).put("start_time", "" + start).put("end_time", "" + (start + 86400))
				.put("description", "about " + title).put("attend_count", 0).put("private", priv)
				.put("location", new JSONObject().put("latitude", lat).put("longitude", lng).put("accuracy", 10))
				.put("display_address", "Hall " + title).put("friend_list", friends == null ? new JSONArray() : friends);
		return post("/valronia/gathering/publish.htm", "token", token, "status", "create", "gathering", g.toString()).getString("gathering_id");
	}

	// ---- the app ----

	private static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	private static Context app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** Stored login → Splash → main tabs → the conference tab. */
	private ConferenceActivity conferenceTab() throws Exception {
		if (unnamed.UserPrefs.getToken(app()) == null)
			app.storeLogin("Alice", "secret");
		TabActivity tabs = (TabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		tabs.findViewById(R.id.Button_TabActivity_Conference).performClick();
		return (ConferenceActivity) AppDriver.currentTab(tabs);
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void nearbyConferencesFromTheDeviceLocation() throws Exception {
		String[] bob = other("Bob");
		publish(bob[1], "Near", LAT + 0.001, LNG, 0, null);
		publish(bob[1], "Far", LAT + 5, LNG, 0, null);
		fix(LAT, LNG);
		ConferenceActivity conf = conferenceTab();
		ListView nearby = (ListView) conf.findViewById(R.id.ListView_Conference_Nearby);
		assertTrue(AppDriver.waitFor(() -> rows(nearby) > 0, 5000));
		System.out.println(AppDriver.texts(conf));
	}

	/** Taps the list's row (0 = first item after the header) and follows to the screen it opens. */
	private static Activity open(Activity from, ListView list, int row) throws Exception {
		int pos = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		return AppDriver.follow(from, 3000);
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void detailJoinMembersAndComments() throws Exception {
		String[] bob = other("Bob");
		publish(bob[1], "Near", LAT + 0.001, LNG, 0, null);
		fix(LAT, LNG);
		ConferenceActivity conf = conferenceTab();
		ListView nearby = (ListView) conf.findViewById(R.id.ListView_Conference_Nearby);
		assertTrue(AppDriver.waitFor(() -> rows(nearby) > 0, 5000));
		ConferenceInfoActivity info = (ConferenceInfoActivity) open(conf, nearby, 0);
		assertTrue(AppDriver.waitFor(() -> "Near".equals(text(info, R.id.TextView_Conference_Title)), 5000));
		System.out.println(AppDriver.texts(info));
		info.findViewById(R.id.Button_Conference_Join).performClick();
		assertTrue(AppDriver.waitFor(() -> info.getString(R.string.conference_join_success).equals(toast()), 5000));
		System.out.println(AppDriver.texts(info));
		info.findViewById(R.id.Button_Business_Card_Wall).performClick();
		ListView members = (ListView) info.findViewById(R.id.ListView_Conference_Business_Card_Wall);
		assertTrue(AppDriver.waitFor(() -> rows(members) == 2, 5000));
		System.out.println(AppDriver.texts(info));
		info.findViewById(R.id.Button_Conference_Comment).performClick();
		ListView comments = (ListView) info.findViewById(R.id.ListView_Conference_Comment);
		((android.widget.EditText) info.findViewById(R.id.EditText_Message)).setText("Hello all");
		info.findViewById(R.id.Button_Message_Send).performClick();
		assertTrue(AppDriver.waitFor(() -> info.getString(R.string.conference_comment_create_success_prompt).equals(toast()), 5000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(info).contains("Hello all"), 5000));
		System.out.println(AppDriver.texts(info));
	}

	/** Hands a finished child's result back to the screen that started it for a result. */
	private static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Presses a button of the latest dialog and runs what it posts. */
	private static void press(int which) {
		dialog().getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static android.app.AlertDialog dialog() {
		return (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	/** A small JPEG, as the gallery would hand back. */
	private static java.io.File jpeg(String name) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x40);
		java.io.File f = new java.io.File(app().getCacheDir(), name);
		javax.imageio.ImageIO.write(img, "jpg", f);
		return f;
	}

	/** Answers the app's gallery pick (the latest activity started for a result) with the file. */
	private static void pick(Activity from, java.io.File file) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
	}

	/** Alice (stored login) and Bob are friends on the server; returns Bob's {lid, token}. */
	private String[] friendBob() throws Exception {
		String[] bob = other("Bob");
		String alice = app.storeLogin("Alice", "secret");
		post("/valronia/sns/friendships/invitations/invite.htm", "token", bob[1], "target_lid", alice, "type", "10");
		post("/valronia/sns/friendships/invitations/invite.htm", "token", unnamed.UserPrefs.getToken(app()), "target_lid", bob[0], "type", "10");
		return bob;
	}

	@Test
	public void createAndPublish() throws Exception {
		String[] bob = friendBob();
		fix(LAT, LNG);
		ConferenceActivity conf = conferenceTab();
		assertTrue(AppDriver.waitFor(() -> unnamed.GlobalManager.getInstance().getFriendsBroadcaster().findFriendById(bob[0]) != null, 8000));
		conf.findViewById(R.id.Button_Create_Conference).performClick();
		ConferenceEditActivity edit = (ConferenceEditActivity) AppDriver.follow(conf, 3000);
		((android.widget.EditText) edit.findViewById(R.id.EditText_Conference_Name)).setText("Launch");
		edit.findViewById(R.id.RelativeLayout_Starttime).performClick();
		press(android.app.AlertDialog.BUTTON_POSITIVE);
		edit.findViewById(R.id.ImageView_Placard).performClick();
		shadowOf(dialog()).clickOnItem(1);
		pick(edit, jpeg("poster.jpg"));
		edit.findViewById(R.id.RelativeLayout_Address).performClick();
		Activity map = AppDriver.follow(edit, 3000);
		map.findViewById(R.id.Button_Map_My_Position).performClick();
		map.findViewById(R.id.Button_Map_Pop_Edit_Top).performClick();
		((android.widget.EditText) map.findViewById(R.id.EditText_Content)).setText("Hall 1");
		map.findViewById(R.id.Button_EditInfo_Confirm).performClick();
		map.findViewById(R.id.Button_Select_Location).performClick();
		back(edit, map);
		edit.findViewById(R.id.RelativeLayout_Introduce).performClick();
		Activity intro = AppDriver.follow(edit, 3000);
		((android.widget.EditText) intro.findViewById(R.id.EditText_Basic_Info_Edit)).setText("Our launch");
		intro.findViewById(R.id.Button_Basic_Save).performClick();
		back(edit, intro);
		edit.findViewById(R.id.RelativeLayout_Industry).performClick();
		Activity voc = AppDriver.follow(edit, 3000);
		voc.findViewById(R.id.Button_Vocation_Classify).performClick();
		shadowOf(dialog()).clickOnItem(0);
		voc.findViewById(R.id.Button_Vocation_Item_Classify).performClick();
		shadowOf(dialog()).clickOnItem(0);
		voc.findViewById(R.id.Button_Vocation_Save).performClick();
		back(edit, voc);
		System.out.println("edit " + AppDriver.texts(edit));
		edit.findViewById(R.id.Button_Next).performClick();
		ConferenceCreateActivity create = (ConferenceCreateActivity) AppDriver.follow(edit, 3000);
		create.findViewById(R.id.LinearLayout_Conference_Public).performClick();
		create.findViewById(R.id.Button_Tell_Friend).performClick();
		shadowOf(dialog()).clickOnItem(0);
		Activity friends = AppDriver.follow(create, 3000);
		assertTrue(AppDriver.waitFor(() -> friends.getWindow().getDecorView().findViewWithTag("CheckBox_" + bob[0]) != null, 5000));
		friends.getWindow().getDecorView().findViewWithTag("CheckBox_" + bob[0]).performClick();
		friends.findViewById(R.id.Button_SelectFriend_Add).performClick();
		back(create, friends);
		System.out.println("create " + AppDriver.texts(create));
		create.findViewById(R.id.Button_Publish).performClick();
		assertTrue(AppDriver.waitFor(() -> create.isFinishing(), 8000));
		System.out.println("create " + toast());
		back(edit, create);
		assertTrue(edit.isFinishing());
		JSONObject inv = post("/valronia/gathering/friend_invite.htm", "token", bob[1], "timestamp", "0", "status", "2");
		System.out.println(inv);
		JSONObject d = post("/valronia/gathering/gathering_detail.htm", "token", bob[1], "gathering_id", "1");
		System.out.println(d);
	}
}
