package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.ui.ConferenceActivity;
import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;
import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.ui.FriendConferenceDisplayActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;
import com.valronia.huanhuan.android.activity.ui.MyConferenceActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;
import com.valronia.huanhuan.android.activity.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import unnamed.AppUtils;
import unnamed.GlobalManager;
import unnamed.UserPrefs;

/**
 * The conference jobs, driven through the app's screens (stored login, Splash, the main
 * tabs) against the replacement servers. Other users act over the server's HTTP endpoints, as their
 * apps would. The device location is a GPS fix given to Robolectric's LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceJobsTest {

	private static final double LAT = 39.9, LNG = 116.4;
	private static final long DAY = 86400;

	@Rule
	public final AppDriver app = new AppDriver();

	// ---- the other phones: plain HTTP, as those users' apps send it


	/** Registers a user; returns {lid, token}. */
	private static String[] other(String name) throws Exception {
		JSONObject r = AppDriver.post("/valronia/manager/account/regist.htm", "name", name, "password", AppUtils.md5String("pw"));
		return new String[] { r.getString("lid"), r.getString("token") };
	}

	/** Publishes a public gathering at (lat, lng) starting in `in` seconds, lasting a day; returns its id. */
	private static String publish(String token, String title, double lat, long in, JSONArray friends) throws Exception {
		long start = System.currentTimeMillis() / 1000 + in;
		JSONObject g = new JSONObject().put("title", title).put("start_time", "" + start).put("end_time", "" + (start + DAY))
				.put("description", "about " + title).put("attend_count", 1).put("private", friends == null ? 0 : 2)
				.put("location", new JSONObject().put("latitude", lat).put("longitude", LNG).put("accuracy", 10))
				.put("display_address", "Hall " + title).put("friend_list", friends == null ? new JSONArray() : friends);
		return AppDriver.post("/valronia/gathering/publish.htm", "token", token, "status", "create", "gathering", g.toString()).getString("gathering_id");
	}

	private static String join(String token, String gathering) throws Exception {
		return AppDriver.post("/valronia/gathering/join.htm", "token", token, "gathering_id", gathering).getString("rc");
	}

	/** The stored login of this phone's user (Alice); returns her lid. */
	private String alice() throws Exception {
		return UserPrefs.getToken(context()) == null ? app.storeLogin("Alice", "secret") : UserPrefs.getUserId(context());
	}

	/** Alice and a new user are friends (each asked the other); returns his {lid, token}. */
	private String[] friendOfAlice(String name) throws Exception {
		String[] f = other(name);
		String alice = alice();
		AppDriver.post("/valronia/sns/friendships/invitations/invite.htm", "token", f[1], "target_lid", alice, "type", "10");
		AppDriver.post("/valronia/sns/friendships/invitations/invite.htm", "token", UserPrefs.getToken(context()), "target_lid", f[0], "type", "10");
		return f;
	}

	// ---- this phone

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Splash → main tabs (stored login). */
	private TabActivity tabs() throws Exception {
		alice();
		return (TabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
	}

	private static Activity tab(TabActivity tabs, int button) throws Exception {
		tabs.findViewById(button).performClick();
		return AppDriver.currentTab(tabs);
	}

	private ConferenceActivity conferenceTab() throws Exception {
		return (ConferenceActivity) tab(tabs(), R.id.Button_TabActivity_Conference);
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int row) {
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	/** Taps a row (0 = the first item) and follows to the screen it opens. */
	private static Activity open(Activity from, ListView list, int row) throws Exception {
		int pos = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		return AppDriver.follow(from, 3000);
	}

	/** Taps the list's "more" footer. */
	private static void more(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info)
				.performClick();
	}

	/** Taps the pull-to-refresh header, as a pull does. */
	private static void pull(ListView list) {
		list.getAdapter().getView(0, null, list).performClick();
	}

	private static String title(ListView list, int row) {
		return ((TextView) row(list, row).findViewById(R.id.TextView_Conference_Name)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the toast with the string's text. */
	private static boolean toast(int res) {
		String want = context().getString(res);
		return AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && want.equals(ShadowToast.getTextOfLatestToast().toString()), 5000);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void choose(int item) {
		shadowOf(dialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands a finished child's result back to the screen that started it for a result. */
	private static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Answers the app's gallery pick with a small JPEG file. */
	private static void pickPhoto(Activity from, String name) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x40);
		File file = new File(context().getCacheDir(), name);
		ImageIO.write(img, "jpg", file);
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** In the friend picker the app opened, ticks the friend and confirms. */
	private static void pickFriend(Activity from, String lid) throws Exception {
		Activity picker = AppDriver.follow(from, 3000);
		assertTrue(AppDriver.waitFor(() -> picker.getWindow().getDecorView().findViewWithTag("CheckBox_" + lid) != null, 5000));
		picker.getWindow().getDecorView().findViewWithTag("CheckBox_" + lid).performClick();
		picker.findViewById(R.id.Button_SelectFriend_Add).performClick();
		back(from, picker);
	}

	// ---- nearby and hot conferences

	@Test
	public void nearbyHotTimeFilterPagingAndRefresh() throws Exception {
		String[] bob = other("Bob");
		for (int i = 0; i < 19; i++)
			publish(bob[1], "Now" + i, LAT + 0.01, -600, null);
		String later = publish(bob[1], "Later", LAT + 0.001, 10 * DAY, null);
		publish(bob[1], "Far", LAT + 5, 10 * DAY, null);
		Device.at(LAT, LNG);
		ConferenceActivity conf = conferenceTab();
		ListView nearby = (ListView) conf.findViewById(R.id.ListView_Conference_Nearby);
		// nearest first, a page of 20, the distance from the fix
		assertTrue(AppDriver.waitFor(() -> rows(nearby) == 20, 8000));
		assertEquals("Later", title(nearby, 0));
		assertEquals("111 m", ((TextView) row(nearby, 0).findViewById(R.id.TextView_Conference_Distance)).getText().toString());
		more(nearby);
		assertTrue(AppDriver.waitFor(() -> rows(nearby) == 21 && nearby.getFooterViewsCount() == 0, 5000));
		assertEquals("Far", title(nearby, 20));

		// the time filter: today
		conf.findViewById(R.id.Button_Sift).performClick();
		choose(0);
		confirm();
		assertTrue(AppDriver.waitFor(() -> rows(nearby) == 19, 8000));
		assertTrue(title(nearby, 0).startsWith("Now"));

		// hot: most attended first; a pull fetches the list again
		conf.findViewById(R.id.Button_Conference_Hot).performClick();
		ListView hot = (ListView) conf.findViewById(R.id.ListView_Conference_Hot);
		assertTrue(AppDriver.waitFor(() -> rows(hot) == 20, 5000));
		assertFalse("Later".equals(title(hot, 0)));
		assertEquals("0", join(other("Carol")[1], later));
		pull(hot);
		assertTrue(AppDriver.waitFor(() -> "Later".equals(title(hot, 0)), 5000));
	}

	// ---- publishing, with the detail's poster, map and links

	@Test
	public void createPublishInviteThenDetail() throws Exception {
		String[] bob = friendOfAlice("Bob");
		Device.at(LAT, LNG);
		ConferenceActivity conf = conferenceTab();
		assertTrue(AppDriver.waitFor(() -> GlobalManager.getInstance().getFriendListManager().findFriendById(bob[0]) != null, 8000));
		conf.findViewById(R.id.Button_Create_Conference).performClick();
		ConferenceEditActivity edit = (ConferenceEditActivity) AppDriver.follow(conf, 3000);
		type(edit, R.id.EditText_Conference_Name, "Launch");
		edit.findViewById(R.id.RelativeLayout_Starttime).performClick();
		confirm();
		edit.findViewById(R.id.ImageView_Placard).performClick();
		choose(1);
		pickPhoto(edit, "poster.jpg");
		// the address: my position on the map, its text typed
		edit.findViewById(R.id.RelativeLayout_Address).performClick();
		Activity map = AppDriver.follow(edit, 3000);
		map.findViewById(R.id.Button_Map_My_Position).performClick();
		map.findViewById(R.id.Button_Map_Pop_Edit_Top).performClick();
		type(map, R.id.EditText_Content, "Hall 1");
		map.findViewById(R.id.Button_EditInfo_Confirm).performClick();
		map.findViewById(R.id.Button_Select_Location).performClick();
		back(edit, map);
		edit.findViewById(R.id.RelativeLayout_Introduce).performClick();
		Activity intro = AppDriver.follow(edit, 3000);
		type(intro, R.id.EditText_Basic_Info_Edit, "Our launch");
		intro.findViewById(R.id.Button_Basic_Save).performClick();
		back(edit, intro);
		edit.findViewById(R.id.RelativeLayout_Industry).performClick();
		Activity industry = AppDriver.follow(edit, 3000);
		industry.findViewById(R.id.Button_Vocation_Classify).performClick();
		choose(0);
		industry.findViewById(R.id.Button_Vocation_Item_Classify).performClick();
		choose(0);
		industry.findViewById(R.id.Button_Vocation_Save).performClick();
		back(edit, industry);
		type(edit, R.id.EditText_Website, "http://launch.example.org");
		edit.findViewById(R.id.Button_Next).performClick();

		ConferenceCreateActivity create = (ConferenceCreateActivity) AppDriver.follow(edit, 3000);
		create.findViewById(R.id.LinearLayout_Conference_Public).performClick();
		create.findViewById(R.id.Button_Tell_Friend).performClick();
		choose(0);
		pickFriend(create, bob[0]);
		assertTrue(AppDriver.texts(create).contains("Bob"));
		create.findViewById(R.id.Button_Publish).performClick();
		assertTrue(toast(R.string.conference_create_success));
		assertTrue(create.isFinishing());
		back(edit, create);
		assertTrue(edit.isFinishing());

		// Bob has the invitation and can join
		JSONObject invited = AppDriver.post("/valronia/gathering/friend_invite.htm", "token", bob[1], "timestamp", "0", "status", "2");
		JSONObject item = invited.getJSONArray("gathering_list").getJSONObject(0);
		assertEquals("Launch", item.getString("title"));
		assertEquals("0", join(bob[1], item.getString("gathering_id")));

		// it shows nearby, and its detail has the poster, the map and the link
		shadowOf(conf).clickMenuItem(R.id.menu_refresh);
		ListView nearby = (ListView) conf.findViewById(R.id.ListView_Conference_Nearby);
		assertTrue(AppDriver.waitFor(() -> rows(nearby) == 1, 8000));
		ConferenceInfoActivity info = (ConferenceInfoActivity) open(conf, nearby, 0);
		assertTrue(AppDriver.waitFor(() -> "Launch".equals(text(info, R.id.TextView_Conference_Title)), 5000));
		assertEquals("Hall 1", text(info, R.id.TextView_Conference_Info_Address_Value));
		assertEquals("Our launch", text(info, R.id.TextView_Conference_Desciption));
		ImageView poster = (ImageView) info.findViewById(R.id.ImageView_Conference_Poster);
		assertTrue(AppDriver.waitFor(() -> poster.getDrawable() != null, 5000));
		info.findViewById(R.id.Button_Map).performClick();
		Intent toMap = shadowOf(info).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), toMap.getComponent().getClassName());
		assertEquals(LAT, toMap.getDoubleExtra("pointy", 0), 1e-6);
		assertEquals(LNG, toMap.getDoubleExtra("pointx", 0), 1e-6);
		info.findViewById(R.id.TextView_Conference_Website).performClick();
		assertEquals(Uri.parse("http://launch.example.org"), shadowOf(info).getNextStartedActivity().getData());
	}

	// ---- joining, members, cards and comments

	@Test
	public void joinMembersCardsAndComments() throws Exception {
		String[] bob = other("Bob");
		String big = publish(bob[1], "Big", LAT, 3600, null);
		String[] u0 = other("U0");
		join(u0[1], big);
		for (int i = 1; i < 21; i++)
			join(other("U" + i)[1], big);
		Device.at(LAT, LNG);
		ConferenceActivity conf = conferenceTab();
		ListView nearby = (ListView) conf.findViewById(R.id.ListView_Conference_Nearby);
		assertTrue(AppDriver.waitFor(() -> rows(nearby) == 1, 8000));
		ConferenceInfoActivity info = (ConferenceInfoActivity) open(conf, nearby, 0);
		assertTrue(AppDriver.waitFor(() -> "Big".equals(text(info, R.id.TextView_Conference_Title)), 5000));
		assertEquals("Bob", text(info, R.id.TextView_Conference_Info_Publisher_Value));

		// not a member yet: no card exchange
		info.findViewById(R.id.Button_Business_Card_Wall).performClick();
		ListView members = (ListView) info.findViewById(R.id.ListView_Conference_Business_Card_Wall);
		assertTrue(AppDriver.waitFor(() -> rows(members) == 20, 5000));
		row(members, 1).findViewById(R.id.TextView_Friends_Item_Invite).performClick();
		assertTrue(toast(R.string.conference_info_unjoin_invite_friend));

		View joinButton = info.findViewById(R.id.Button_Conference_Join);
		joinButton.performClick();
		assertTrue(toast(R.string.conference_join_success));
		assertEquals(View.GONE, joinButton.getVisibility());

		// members, paged by 20 (Bob, U0..U20, Alice), reloaded with Alice a member
		assertTrue(AppDriver.waitFor(() -> rows(members) == 20
				&& GlobalManager.getInstance().getGatheringManager().getMemberState(big).mode != 2, 5000));
		more(members);
		assertTrue(AppDriver.waitFor(() -> rows(members) == 23, 5000));

		// exchanging cards with U0
		row(members, 1).findViewById(R.id.TextView_Friends_Item_Invite).performClick();
		type(info, R.id.EditText_Invite_Description, "Alice from Big");
		info.findViewById(R.id.Button_Invite).performClick();
		assertTrue(toast(R.string.invite_message_invite_success));
		JSONObject asked = AppDriver.post("/valronia/sns/friendships/invitations/list.htm", "token", u0[1], "timestamp", "0")
				.getJSONArray("invite_list").getJSONObject(0);
		assertEquals("Alice from Big", asked.getString("description"));
		assertEquals(big, asked.getString("gathering_id"));

		// comments (the joins are on the wall too), newest first, paged by 20
		info.findViewById(R.id.Button_Conference_Comment).performClick();
		ListView comments = (ListView) info.findViewById(R.id.ListView_Conference_Comment);
		assertTrue(AppDriver.waitFor(() -> rows(comments) == 20, 5000));
		assertTrue(((TextView) row(comments, 0).findViewById(R.id.TextView_Join_Info)).getText().toString().endsWith("Alice joined"));
		more(comments);
		assertTrue(AppDriver.waitFor(() -> rows(comments) == 22, 5000));

		type(info, R.id.EditText_Message, "   ");
		info.findViewById(R.id.Button_Message_Send).performClick();
		assertTrue(toast(R.string.conference_comment_empty_prompt));
		type(info, R.id.EditText_Message, "Hello all");
		info.findViewById(R.id.Button_Message_Send).performClick();
		assertTrue(toast(R.string.conference_comment_create_success_prompt));
		assertTrue(AppDriver.waitFor(() -> "Hello all".equals(((TextView) row(comments, 0).findViewById(R.id.TextView_Msg)).getText().toString()), 5000));
		assertEquals("", text(info, R.id.EditText_Message));

		// a photo comment: uploaded, then posted
		info.findViewById(R.id.ImageButton_Show_Panel).performClick();
		choose(1);
		pickPhoto(info, "photo.jpg");
		assertTrue(toast(R.string.conference_comment_create_success_prompt));
		assertTrue(AppDriver.waitFor(() -> row(comments, 0).findViewById(R.id.RelativeLayout_Image).getVisibility() == View.VISIBLE, 5000));
		JSONArray wall = AppDriver.post("/valronia/gathering/get_reviews.htm", "token", bob[1], "gathering_id", big, "offset", "-1", "page_size", "-2")
				.getJSONArray("review_list");
		JSONObject photo = wall.getJSONObject(0).getJSONObject("content"), text = wall.getJSONObject(1).getJSONObject("content");
		assertEquals(4, photo.getInt("retype"));
		assertTrue(photo.getJSONObject("message").getString("url").length() > 0);
		assertEquals(2, text.getInt("retype"));
		assertEquals("Hello all", text.getJSONObject("message").getString("content"));
	}

	// ---- invitations

	@Test
	public void inviteFriendsIntoAConference() throws Exception {
		String[] bob = friendOfAlice("Bob");
		String[] carol = other("Carol"), dave = other("Dave");
		AppDriver.post("/valronia/manager/vcard/upload_profile.htm", "token", dave[1], "profile_info",
				new JSONObject().put("name", "Dave").put("phone", new JSONArray().put(new JSONObject().put("phone", "13900000004"))).toString());
		String party = publish(carol[1], "Party", LAT, 3600, null);
		Device.at(LAT, LNG);
		ConferenceActivity conf = conferenceTab();
		assertTrue(AppDriver.waitFor(() -> GlobalManager.getInstance().getFriendListManager().findFriendById(bob[0]) != null, 8000));
		ListView nearby = (ListView) conf.findViewById(R.id.ListView_Conference_Nearby);
		assertTrue(AppDriver.waitFor(() -> rows(nearby) == 1, 8000));
		ConferenceInfoActivity info = (ConferenceInfoActivity) open(conf, nearby, 0);
		assertTrue(AppDriver.waitFor(() -> "Party".equals(text(info, R.id.TextView_Conference_Title)), 5000));
		info.findViewById(R.id.Button_Conference_Join).performClick();
		assertTrue(toast(R.string.conference_join_success));
		info.findViewById(R.id.Button_Business_Card_Wall).performClick();
		ListView members = (ListView) info.findViewById(R.id.ListView_Conference_Business_Card_Wall);
		assertTrue(AppDriver.waitFor(() -> rows(members) == 2, 5000));

		// "invite more friends": a friend from the list
		members.getAdapter().getView(1, null, members).findViewById(R.id.TextView_ListView_Item_Normal).performClick();
		choose(0);
		pickFriend(info, bob[0]);
		assertTrue(toast(R.string.conference_request_invite_success));
		// and a phone number (a wrong one refused first)
		members.getAdapter().getView(1, null, members).findViewById(R.id.TextView_ListView_Item_Normal).performClick();
		choose(2);
		EditText phone = (EditText) dialog().findViewById(R.id.send_number);
		phone.setText("1390000");
		confirm();
		assertTrue(toast(R.string.menu_sendto_invalid_phone));
		phone.setText("13900000004");
		confirm();
		assertTrue(toast(R.string.conference_request_invite_success));
		for (String[] u : new String[][] { bob, dave }) {
			JSONArray got = AppDriver.post("/valronia/gathering/friend_invite.htm", "token", u[1], "timestamp", "0", "status", "2").getJSONArray("gathering_list");
			assertEquals(1, got.length());
			assertEquals(party, got.getJSONObject(0).getString("gathering_id"));
		}
	}

	@Test
	public void invitationsAcceptedOrIgnored() throws Exception {
		String[] bob = other("Bob");
		String alice = alice();
		JSONArray toAlice = new JSONArray().put(new JSONObject().put("lid", alice));
		String one = publish(bob[1], "One", LAT, 3600, toAlice);
		String two = publish(bob[1], "Two", LAT, 7200, toAlice);
		String three = publish(bob[1], "Three", LAT, 9000, toAlice);
		TabActivity tabs = tabs();
		Activity me = tab(tabs, R.id.Button_TabActivity_Edit_Card);
		me.findViewById(R.id.RelativeLayout_Invite_Count).performClick();
		InviteMessageActivity invites = (InviteMessageActivity) AppDriver.follow(me, 3000);
		ListView list = (ListView) invites.findViewById(R.id.ListView_Conference_Invite_Message);
		assertTrue(AppDriver.waitFor(() -> {
			invites.findViewById(R.id.Button_Conference_Invite).performClick();
			return list.getAdapter().getCount() == 3;
		}, 8000));
		// opened and joined: the screen closes and the invitation is no longer pending
		ConferenceInfoActivity info = (ConferenceInfoActivity) open(invites, list, 2);
		assertTrue(AppDriver.waitFor(() -> "Three".equals(text(info, R.id.TextView_Conference_Title)), 5000));
		info.findViewById(R.id.Button_Conference_Join).performClick();
		assertTrue(toast(R.string.conference_join_success));
		assertTrue(info.isFinishing());
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 3000));
		// accepted, ignored
		row(list, 0).findViewById(R.id.Button_Conference_Invite_Item).performClick();
		confirm();
		assertTrue(toast(R.string.invite_message_accept_success));
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1, 3000));
		row(list, 0).findViewById(R.id.Button_Conference_Ignore_Item).performClick();
		confirm();
		assertTrue(toast(R.string.invite_message_ignore_success));
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 0, 3000));
		assertEquals(2, members(bob[1], one));
		assertEquals(1, members(bob[1], two));
		assertEquals(2, members(bob[1], three));
	}

	private static int members(String token, String gathering) throws Exception {
		return AppDriver.post("/valronia/gathering/list_member.htm", "token", token, "gathering_id", gathering, "offset", "0", "page_size", "20")
				.getInt("total_count");
	}

	// ---- my conferences and a friend's

	@Test
	public void myConferencesAndAFriends() throws Exception {
		String[] bob = friendOfAlice("Bob");
		String aliceToken = UserPrefs.getToken(context());
		for (Object[] g : new Object[][] { { "Past", -3 * DAY }, { "Future", 3 * DAY }, { "Shared", DAY } })
			join(aliceToken, publish(bob[1], (String) g[0], LAT, (Long) g[1], null));
		publish(bob[1], "BobOnly", LAT, 2 * DAY, null);
		TabActivity tabs = tabs();
		Activity me = tab(tabs, R.id.Button_TabActivity_Edit_Card);
		me.findViewById(R.id.RelativeLayout_MyConfrence_Count).performClick();
		MyConferenceActivity my = (MyConferenceActivity) AppDriver.follow(me, 3000);
		ListView previous = (ListView) my.findViewById(R.id.ListView_MyConference_Previous);
		assertTrue(AppDriver.waitFor(() -> rows(previous) == 1, 5000));
		assertEquals("Past", title(previous, 0));
		my.findViewById(R.id.Button_MyConference_Future).performClick();
		ListView future = (ListView) my.findViewById(R.id.ListView_MyConference_Future);
		assertTrue(AppDriver.waitFor(() -> rows(future) == 2, 5000));
		assertEquals("Shared", title(future, 0));
		assertEquals("Future", title(future, 1));
		ConferenceInfoActivity info = (ConferenceInfoActivity) open(my, future, 1);
		assertTrue(AppDriver.waitFor(() -> "Future".equals(text(info, R.id.TextView_Conference_Title)), 5000));

		// Bob's conferences, from his card in the friend list
		Activity friends = tab(tabs, R.id.Button_TabActivity_Friend_List);
		ListView list = (ListView) friends.findViewById(R.id.ListView_Friends_Valronia);
		assertTrue(AppDriver.waitFor(() -> position(list, bob[0]) >= 0, 8000));
		int pos = position(list, bob[0]);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		FriendsInfoActivity card = (FriendsInfoActivity) AppDriver.follow(friends, 3000);
		card.findViewById(R.id.RelativeLayout_Conference_Count).performClick();
		FriendConferenceDisplayActivity his = (FriendConferenceDisplayActivity) AppDriver.follow(card, 3000);
		ListView all = (ListView) his.findViewById(R.id.ListView_Conference_Single);
		assertTrue(AppDriver.waitFor(() -> rows(all) == 4, 5000));
		his.findViewById(R.id.Button_Friend_Conference_Double).performClick();
		ListView shared = (ListView) his.findViewById(R.id.ListView_Conference_Double);
		assertTrue(AppDriver.waitFor(() -> rows(shared) == 3, 5000));
		assertEquals("Future", title(shared, 0));
		assertEquals("Past", title(shared, 2));
	}

	private static int position(ListView list, String lid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof unnamed.FriendInfo && lid.equals(((unnamed.FriendInfo) o).getAccountName()))
				return i;
		}
		return -1;
	}

	// ---- rules and refusals

	@Test
	public void draftChecks() throws Exception {
		ConferenceActivity conf = conferenceTab();
		shadowOf(conf).clickMenuItem(R.id.menu_create);
		ConferenceEditActivity edit = (ConferenceEditActivity) AppDriver.follow(conf, 3000);
		edit.findViewById(R.id.Button_Next).performClick();
		assertTrue(toast(R.string.conference_edit_title_err));
		type(edit, R.id.EditText_Conference_Name, "Draft");
		edit.findViewById(R.id.Button_Next).performClick();
		assertTrue(toast(R.string.conference_edit_starttime_err));
		edit.findViewById(R.id.RelativeLayout_Starttime).performClick();
		// 31 January, then the month moved to February: the day follows to the 28th
		HuanHuanPicker picker = (HuanHuanPicker) dialog().findViewById(R.id.HuanHuanPicker_Time);
		picker.setDate(2031, 0, 31);
		((NumberPicker) picker.findViewById(R.id.month)).changeCurrent(2);
		confirm();
		View start = edit.findViewById(R.id.LinearLayout_Starttime);
		assertEquals("28", ((TextView) start.findViewById(R.id.TextView_Day)).getText().toString());
		edit.findViewById(R.id.Button_Next).performClick();
		ConferenceCreateActivity create = (ConferenceCreateActivity) AppDriver.follow(edit, 3000);
		assertEquals("Draft", text(create, R.id.TextView_Title));
		// invitees by phone: a short number is refused, a good one listed, then removed
		create.findViewById(R.id.Button_Tell_Friend).performClick();
		choose(2);
		((EditText) dialog().findViewById(R.id.send_number)).setText("12345");
		confirm();
		assertTrue(toast(R.string.menu_sendto_invalid_phone));
		((EditText) dialog().findViewById(R.id.send_number)).setText("13900000004");
		confirm();
		assertTrue(AppDriver.texts(create).contains("13900000004"));
		create.findViewById(R.id.ImageButton_Delete).performClick();
		assertFalse(AppDriver.texts(create).contains("13900000004"));
	}

	@Test
	public void joinRefusals() throws Exception {
		String[] bob = other("Bob");
		String secret = publish(bob[1], "Secret", LAT, 3600, new JSONArray());
		tabs();
		ConferenceInfoActivity info = AppDriver.launch(ConferenceInfoActivity.class,
				new Intent(context(), ConferenceInfoActivity.class).putExtra("conference_id", secret));
		assertTrue(AppDriver.waitFor(() -> "Secret".equals(text(info, R.id.TextView_Conference_Title)), 5000));
		info.findViewById(R.id.Button_Conference_Join).performClick();
		assertTrue(toast(R.string.conference_join_private));
		assertEquals(View.VISIBLE, info.findViewById(R.id.Button_Conference_Join).getVisibility());
		AppDriver.launch(ConferenceInfoActivity.class, new Intent(context(), ConferenceInfoActivity.class).putExtra("conference_id", "99"));
		assertTrue(toast(R.string.conference_join_delete));
	}
}
