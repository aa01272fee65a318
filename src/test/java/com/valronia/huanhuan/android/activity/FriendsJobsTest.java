package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.FriendInfo;
import unnamed.GlobalManager;
import unnamed.TransferRecord;
import unnamed.HttpFetcher;
import unnamed.SchedulerManager;
import unnamed.UserPrefs;

/** Issue 14: friends, requests, recommendations, invitations, search and remarks, driven through the app. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

	private final AppDriver app = new AppDriver();

	@Before
	public void setUp() throws Exception {
		app.start();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	/** A form POST to the replacement server, as the other user's app sends it. */
	private static JSONObject http(String path, String... kv) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			params.put(kv[i], kv[i + 1]);
		return new JSONObject(new HttpFetcher(SchedulerManager.getInstance().buildUrl(0, path), params, null, 0).fetchString(1));
	}

	/** Another user, registered over HTTP: {lid, token}. */
	private static String[] user(String name) throws Exception {
		JSONObject r = http("/valronia/manager/account/regist.htm", "name", name, "password", AppUtils.md5String("pw"));
		return new String[] { r.getString("lid"), r.getString("token"), name };
	}

	private static void befriend(String[] a, String[] b) throws Exception {
		http("/valronia/sns/friendships/invitations/invite.htm", "token", a[1], "target_lid", b[0], "type", "10", "description", "");
		http("/valronia/sns/friendships/invitations/invite.htm", "token", b[1], "target_lid", a[0], "type", "10", "description", "");
	}

	/** Logs in as Alice (stored), starts from Splash to the main tabs and their first tab. */
	private MainTabActivity startApp() throws Exception {
		MainTabActivity tabs = (MainTabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		AppDriver.currentTab(tabs);
		return tabs;
	}

	private static Activity openTab(TabActivity tabs, int id) throws Exception {
		tabs.findViewById(id).performClick();
		return AppDriver.currentTab(tabs);
	}

	/** The texts a view shows (itself and its children). */
	private static java.util.List<String> texts(android.view.View v) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		if (v instanceof android.widget.TextView)
			out.add(((android.widget.TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Clicks the row of the list that shows the text, as a tap would. */
	private static void clickRow(ListView list, String text) {
		android.widget.ListAdapter a = list.getAdapter();
		for (int pos = 0; pos < a.getCount(); pos++) {
			android.view.View row = a.getView(pos, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, pos, a.getItemId(pos));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean listShows(ListView list, String text) {
		android.widget.ListAdapter a = list.getAdapter();
		for (int pos = 0; a != null && pos < a.getCount(); pos++)
			if (texts(a.getView(pos, null, list)).contains(text))
				return true;
		return false;
	}

	private String[] me;

	/** Presses a dialog button; the dialog delivers the click through the main looper. */
	private static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private FriendsActivity friendsTab(String[]... friends) throws Exception {
		me = new String[] { app.storeLogin("Alice", "secret"), null };
		me[1] = UserPrefs.getToken(app.context());
		for (String[] f : friends)
			befriend(me, f);
		FriendsActivity tab = (FriendsActivity) openTab(startApp(), R.id.Button_TabActivity_Friend_List);
		ListView list = (ListView) tab.findViewById(R.id.ListView_Friends_Valronia);
		for (String[] f : friends)
			assertTrue(AppDriver.waitFor(() -> listShows(list, f[2]), 5000));
		return tab;
	}

	/** Job 1: browse, filter by name or pinyin, open a friend. */
	@Test
	public void friendsTabBrowseFilterOpen() throws Exception {
		String[] bob = user("Bob"), zhang = user("\u5f20\u4f1f");
		FriendsActivity friends = friendsTab(bob, zhang);
		EditText search = (EditText) friends.findViewById(R.id.EditText_Friends_Search_Input);
		ListView results = (ListView) friends.findViewById(R.id.ListView_Friends_Search);
		search.setText("zhang");
		assertTrue(AppDriver.waitFor(() -> results.isShown() && listShows(results, zhang[2]), 3000));
		assertFalse(listShows(results, "Bob"));
		search.setText("bo");
		assertTrue(AppDriver.waitFor(() -> listShows(results, "Bob") && !listShows(results, zhang[2]), 3000));
		clickRow(results, "Bob");
		Activity info = AppDriver.follow(friends, 3000);
		assertEquals(FriendsInfoActivity.class, info.getClass());
		assertEquals(bob[0], info.getIntent().getStringExtra("account_name"));
	}

	/** Job 1: the multi-select mode the conference screens open (share_type 10, is_selectfriend 2). */
	@Test
	public void friendsPickerMultiSelect() throws Exception {
		String[] bob = user("Bob"), carol = user("Carol");
		friendsTab(bob, carol);
		Intent pick = new Intent(app.context(), FriendsActivity.class).putExtra("is_selectfriend", 2)
				.putExtra("title_res_id", R.string.indirect_friend_invite).putExtra("share_type", 10);
		FriendsActivity picker = AppDriver.launch(FriendsActivity.class, pick);
		ListView list = (ListView) picker.findViewById(R.id.ListView_Friends_Valronia);
		assertTrue(AppDriver.waitFor(() -> listShows(list, "Carol"), 5000));
		assertTrue(picker.findViewById(R.id.LinearLayout_SelectFriend_Panel).isShown());
		android.widget.ListAdapter a = list.getAdapter();
		for (int pos = 0; pos < a.getCount(); pos++) {
			android.view.View row = a.getView(pos, null, list);
			if (texts(row).contains("Carol"))
				((android.widget.CheckBox) row.findViewById(R.id.CheckBox_Friends_Select)).performClick();
		}
		picker.findViewById(R.id.Button_SelectFriend_Add).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		java.util.Vector<?> selected = GlobalManager.getInstance().getFriendsBroadcaster().getSelectedFriends();
		assertEquals(1, selected.size());
		assertEquals(carol[0], ((FriendInfo) selected.get(0)).getAccountName());
	}

	/** Job 1: message a new phone number from the address book tab; a wrong number is refused. */
	@Test
	public void friendsMessageNewNumber() throws Exception {
		FriendsActivity friends = friendsTab();
		friends.findViewById(R.id.Button_Friend_AddressBook).performClick();
		ListView book = (ListView) friends.findViewById(R.id.ListView_Friends_AddressBook);
		assertTrue(book.isShown());
		android.view.View header = book.getAdapter().getView(0, null, book);
		header.findViewById(R.id.TextView_ListView_Item_Normal).performClick();
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		EditText number = (EditText) dialog.findViewById(R.id.send_number);
		number.setText("1380013800");
		press(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(friends.getString(R.string.menu_sendto_invalid_phone), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(friends).getNextStartedActivity());

		shadowOf((android.telephony.TelephonyManager) friends.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		header.findViewById(R.id.TextView_ListView_Item_Normal).performClick();
		dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.send_number)).setText("13800138000");
		press(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(DetailsActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
		TransferRecord queued = (TransferRecord) GlobalManager.getInstance().getPendingMessages().get(0);
		assertEquals("13800138000", queued.mime);
		assertEquals(3, queued.kind);
	}

	/** Opens a friend's profile from the friends tab, as a tap on the row does. */
	private FriendsInfoActivity openFriend(FriendsActivity friends, String name) throws Exception {
		clickRow((ListView) friends.findViewById(R.id.ListView_Friends_Valronia), name);
		return (FriendsInfoActivity) AppDriver.follow(friends, 3000);
	}

	/** Job 2: a friend's profile loaded from the server; chat, save the contact, full card, remark name. */
	@Test
	public void friendProfile() throws Exception {
		String[] bob = user("Bob");
		http("/valronia/manager/vcard/upload_profile.htm", "token", bob[1], "profile_info", "{\"name\":\"Bob\",\"ver\":\"1.7\",\"signature\":\"Hello from Bob\","
				+ "\"phone\":[{\"phone\":\"13900000001\",\"type\":1,\"status\":1}],\"company\":[{\"company\":\"Acme\",\"duty\":\"Engineer\"}]}");
		FriendsInfoActivity info = openFriend(friendsTab(bob), "Bob");
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(info).contains("Hello from Bob"), 5000));
		System.out.println(AppDriver.texts(info));
		assertTrue(AppDriver.texts(info).contains("Acme"));

		// remark name
		info.findViewById(R.id.MyInfoRelativeLayout_Myinfo_CommentName).performClick();
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.EditText_Dialog)).setText("Bobby");
		press(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
		String ok = info.getString(R.string.friendsinfo_upload_commentname_success);
		assertTrue(AppDriver.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("Bobby", http("/valronia/manager/account/getfriends.htm", "token", me[1], "type", "4", "timestamp", "0")
				.getJSONArray("friends").getJSONObject(0).getString("remark_name"));

		// full card
		java.lang.reflect.Field fb = unnamed.CardRenderer.class.getDeclaredField("friendCardBitmap"); fb.setAccessible(true);
		System.out.println("DEBUG bitmap " + fb.get(unnamed.MyInfoHelper.getUserManager()) + " render " + unnamed.MyInfoHelper.getUserManager().renderCard(FriendsInfoActivity.getFriendInfo(info), true));
		info.findViewById(R.id.ImageView_CardContext).performClick();
		assertTrue(unnamed.MyInfoHelper.getUserManager().isFullScreenShown());
		info.onBackPressed();
		assertFalse(unnamed.MyInfoHelper.getUserManager().isFullScreenShown());

		// save to the phone's contacts
		info.findViewById(R.id.Button_Friendsinfo_Saveto_Contact).performClick();
		AppDriver.waitFor(() -> false, 2000);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());

		// chat
		info.findViewById(R.id.TextView_Friendsinfo_Chat).performClick();
		assertEquals(DetailsActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		TransferRecord chat = (TransferRecord) GlobalManager.getInstance().getPendingMessages().lastElement();
		assertEquals(bob[0], chat.path);
		assertEquals("Bobby", chat.name);
	}
}
