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

import com.valronia.huanhuan.android.activity.ui.AddRemarkActivity;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.ui.DisplayRemarkActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsListDisplayActivity;
import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;
import com.valronia.huanhuan.android.activity.ui.InviteFriendsActivity;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;
import com.valronia.huanhuan.android.activity.ui.SearchAndAddFriendActivity;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;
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
		if (other != null)
			other.shutdown();
		// what the app's exit does; the next test's app starts as a new process would
		if (GlobalManager.getInstance() != null)
			GlobalManager.getInstance().destroy();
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
	/** The other phone's chat client, when a test has one. */
	private Client other;

	/** Presses a dialog button; the dialog delivers the click through the main looper. */
	private static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private FriendsActivity friendsTab(String[]... friends) throws Exception {
		if (me == null)
			me = new String[] { app.storeLogin("Alice", "secret"), UserPrefs.getToken(app.context()) };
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
		info.findViewById(R.id.ImageView_CardContext).performClick();
		assertTrue(unnamed.MyInfoHelper.getUserManager().isFullScreenShown());
		info.onBackPressed();
		assertTrue(AppDriver.waitFor(() -> !unnamed.MyInfoHelper.getUserManager().isFullScreenShown(), 3000));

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

	/** The invitation inbox, as the "my card" tab opens it. */
	private InviteMessageActivity inbox(MainTabActivity tabs) throws Exception {
		Activity myInfo = openTab(tabs, R.id.Button_TabActivity_Edit_Card);
		myInfo.findViewById(R.id.RelativeLayout_Invite_Count).performClick();
		return (InviteMessageActivity) AppDriver.follow(myInfo, 3000);
	}

	/** The row of an adapter view that shows the text, as the list lays it out. */
	private static android.view.View row(android.widget.AdapterView<?> list, String text) {
		android.widget.Adapter a = list.getAdapter();
		for (int pos = 0; pos < a.getCount(); pos++) {
			android.view.View row = a.getView(pos, null, list);
			if (texts(row).contains(text))
				return row;
		}
		return null;
	}

	private static JSONObject friendsOf(String[] user) throws Exception {
		return http("/valronia/manager/account/getfriends.htm", "token", user[1], "type", "4", "timestamp", "0");
	}

	/** Jobs 3 and 8: Bob asks Alice with a message; she sees it in the inbox and accepts; both rosters follow. */
	@Test
	public void friendRequestAccepted() throws Exception {
		FriendsActivity friends = friendsTab();
		MainTabActivity tabs = (MainTabActivity) friends.getParent();
		String[] bob = user("Bob");
		http("/valronia/sns/friendships/invitations/invite.htm", "token", bob[1], "target_lid", me[0], "type", "10", "description", "Hi Alice, Bob here");
		InviteMessageActivity inbox = inbox(tabs);
		ListView list = (ListView) inbox.findViewById(R.id.ListView_Invite_Message);
		assertTrue(AppDriver.waitFor(() -> row(list, "Bob") != null, 5000));
		assertTrue(texts(row(list, "Bob")).contains("Hi Alice, Bob here"));
		row(list, "Bob").findViewById(R.id.Button_Indirect_Friends_Item_Invite).performClick();
		press((android.app.AlertDialog) ShadowDialog.getLatestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
		String ok = inbox.getString(R.string.invite_message_accept_success);
		assertTrue(AppDriver.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(AppDriver.waitFor(() -> row(list, "Bob") == null, 3000));
		assertEquals(me[0], friendsOf(bob).getJSONArray("friends").getJSONObject(0).getString("lid"));
		ListView roster = (ListView) friends.findViewById(R.id.ListView_Friends_Valronia);
		assertTrue(AppDriver.waitFor(() -> listShows(roster, "Bob"), 8000));
	}

	/** Job 8: an ignored request leaves the inbox and makes no friends. */
	@Test
	public void friendRequestIgnored() throws Exception {
		FriendsActivity friends = friendsTab();
		String[] bob = user("Bob");
		http("/valronia/sns/friendships/invitations/invite.htm", "token", bob[1], "target_lid", me[0], "type", "10", "description", "");
		InviteMessageActivity inbox = inbox((MainTabActivity) friends.getParent());
		ListView list = (ListView) inbox.findViewById(R.id.ListView_Invite_Message);
		assertTrue(AppDriver.waitFor(() -> row(list, "Bob") != null, 5000));
		row(list, "Bob").findViewById(R.id.Button_Indirect_Friends_Item_Ignore).performClick();
		press((android.app.AlertDialog) ShadowDialog.getLatestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
		String ok = inbox.getString(R.string.invite_message_ignore_success);
		AppDriver.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(ok, ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.waitFor(() -> row(list, "Bob") == null, 3000));
		assertEquals(0, friendsOf(bob).getJSONArray("friends").length());
		assertEquals(3, invitation(me, bob[0]).getInt("status"));
	}

	/** "People you may know", opened from the strip at the top of the friends list. */
	private IndirectFriendActivity recommendations(FriendsActivity friends) throws Exception {
		ListView list = (ListView) friends.findViewById(R.id.ListView_Friends_Valronia);
		android.view.View header = list.getAdapter().getView(0, null, list);
		android.view.View strip = header.findViewById(R.id.RelativeLayout_May_Recognize);
		assertTrue(AppDriver.waitFor(() -> strip.getVisibility() == android.view.View.VISIBLE, 5000));
		strip.performClick();
		return (IndirectFriendActivity) AppDriver.follow(friends, 3000);
	}

	/** The request from lid that user got (the server's invitation list, as user's app reads it), or null. */
	private static JSONObject invitation(String[] user, String lid) throws Exception {
		org.json.JSONArray all = http("/valronia/sns/friendships/invitations/list.htm", "token", user[1], "timestamp", "0").getJSONArray("invite_list");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("lid").equals(lid))
				return all.getJSONObject(i);
		return null;
	}

	/** Job 5: recommendations listed; invite one with a message, ignore another, refresh. */
	@Test
	public void recommendationsInviteIgnoreRefresh() throws Exception {
		String[] bob = user("Bob"), carol = user("Carol"), dave = user("Dave");
		befriend(bob, carol);
		befriend(bob, dave);
		IndirectFriendActivity rec = recommendations(friendsTab(bob));
		ListView list = (ListView) rec.findViewById(R.id.ListView_Indirect_Friends);
		assertTrue(AppDriver.waitFor(() -> row(list, "Carol") != null && row(list, "Dave") != null, 5000));
		assertTrue(texts(row(list, "Carol")).contains(rec.getString(R.string.indirect_friend_invite)));

		row(list, "Carol").findViewById(R.id.Button_Indirect_Friends_Item_Invite).performClick();
		assertTrue(rec.findViewById(R.id.RelativeLayout_Invite_Description).isShown());
		((EditText) rec.findViewById(R.id.EditText_Invite_Description)).setText("Hello Carol, Bob's friend here");
		rec.findViewById(R.id.Button_Invite).performClick();
		String invited = rec.getString(R.string.invite_message_invite_success);
		assertTrue(AppDriver.waitFor(() -> invited.equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONObject got = invitation(carol, me[0]);
		assertEquals(0, got.getInt("status"));
		assertEquals("Hello Carol, Bob's friend here", got.getString("description"));

		row(list, "Dave").findViewById(R.id.Button_Indirect_Friends_Item_Ignore).performClick();
		press((android.app.AlertDialog) ShadowDialog.getLatestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
		String ignored = rec.getString(R.string.invite_message_ignore_success);
		assertTrue(AppDriver.waitFor(() -> ignored.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(row(list, "Dave"));

		// the server now has nobody left to recommend: a refresh empties the list
		rec.findViewById(R.id.Button_Fresh).performClick();
		String none = rec.getString(R.string.indirect_friend_download_no_friend);
		assertTrue(AppDriver.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(rec.findViewById(R.id.TextView_Empty).isShown());
	}

	/** Job 5: 51 recommendations come in pages of 50; "more" fetches the rest and the footer goes. */
	@Test
	public void recommendationsMore() throws Exception {
		String[] bob = user("Bob");
		for (int n = 0; n < 51; n++)
			befriend(bob, user(String.format("P%02d", n)));
		IndirectFriendActivity rec = recommendations(friendsTab(bob));
		ListView list = (ListView) rec.findViewById(R.id.ListView_Indirect_Friends);
		assertTrue(AppDriver.waitFor(() -> IndirectFriendActivity.getFriendList(rec).size() == 50, 5000));
		android.view.View more = IndirectFriendActivity.getFooterView(rec).findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info);
		assertEquals(1, list.getFooterViewsCount());
		more.performClick();
		assertTrue(AppDriver.waitFor(() -> IndirectFriendActivity.getFriendList(rec).size() == 51, 5000));
		assertEquals(0, list.getFooterViewsCount());
		assertTrue(listShows(list, "P50"));
	}

	/** Job 3: Alice asks Carol with a message from Carol's profile; Carol accepts; both rosters follow. Ignoring Dave there. */
	@Test
	public void friendRequestSentFromProfile() throws Exception {
		String[] bob = user("Bob"), carol = user("Carol"), dave = user("Dave");
		befriend(bob, carol);
		befriend(bob, dave);
		FriendsActivity friends = friendsTab(bob);
		IndirectFriendActivity rec = recommendations(friends);
		ListView list = (ListView) rec.findViewById(R.id.ListView_Indirect_Friends);
		assertTrue(AppDriver.waitFor(() -> row(list, "Carol") != null && row(list, "Dave") != null, 5000));

		clickRow(list, "Carol");
		FriendsInfoActivity info = (FriendsInfoActivity) AppDriver.follow(rec, 3000);
		android.widget.Button ask = (android.widget.Button) info.findViewById(R.id.Button_Double_Request);
		assertEquals(info.getString(R.string.indirect_friend_invite), ask.getText().toString());
		ask.performClick();
		((EditText) info.findViewById(R.id.EditText_Invite_Description)).setText("Hi Carol");
		info.findViewById(R.id.Button_Invite).performClick();
		String sent = info.getString(R.string.invite_message_invite_success);
		assertTrue(AppDriver.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(info.isFinishing());
		JSONObject request = invitation(carol, me[0]);
		assertEquals("Hi Carol", request.getString("description"));

		// Carol's app accepts: Alice is told (281) and her roster follows; Carol's has Alice
		http("/valronia/sns/friendships/invitations/confirm_invite.htm", "token", carol[1], "invite_id", request.getString("invite_id"));
		ListView roster = (ListView) friends.findViewById(R.id.ListView_Friends_Valronia);
		assertTrue(AppDriver.waitFor(() -> listShows(roster, "Carol"), 8000));
		assertTrue(friendsOf(carol).toString().contains(me[0]));

		clickRow(list, "Dave");
		FriendsInfoActivity daveInfo = (FriendsInfoActivity) AppDriver.follow(rec, 3000);
		daveInfo.findViewById(R.id.Button_Double_Ignore).performClick();
		String ignored = daveInfo.getString(R.string.invite_message_ignore_success);
		assertTrue(AppDriver.waitFor(() -> ignored.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(daveInfo.isFinishing());
		assertFalse(http("/valronia/sns/friendships/recommandations/list.htm", "token", me[1], "offset", "0", "page_size", "50").toString().contains(dave[0]));
	}

	/** Job 4: a friend's friends, 20 a page; invite one of them with a message; friends in common. */
	@Test
	public void friendsOfFriendPagedInviteAndCommon() throws Exception {
		String[] bob = user("Bob"), zed = user("Zed");
		String[][] others = new String[23][];
		for (int n = 0; n < others.length; n++)
			befriend(bob, others[n] = user(String.format("Q%02d", n)));
		befriend(bob, zed);
		FriendsActivity friends = friendsTab(bob, zed);
		FriendsInfoActivity info = openFriend(friends, "Bob");
		info.findViewById(R.id.RelativeLayout_Friends_Count).performClick();
		FriendsListDisplayActivity list = (FriendsListDisplayActivity) AppDriver.follow(info, 3000);
		ListView rows = (ListView) list.findViewById(R.id.ListView_Friends_List_Display);
		assertTrue(AppDriver.waitFor(() -> FriendsListDisplayActivity.getFriendList(list).size() == 20, 5000));
		assertEquals(1, rows.getFooterViewsCount());
		FriendsListDisplayActivity.getFooterView(list).findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info).performClick();
		// 25 friends of Bob: Alice herself is left out
		assertTrue(AppDriver.waitFor(() -> FriendsListDisplayActivity.getFriendList(list).size() == 24, 5000));
		assertEquals(0, rows.getFooterViewsCount());
		assertTrue(texts(row(rows, "Zed")).contains(list.getString(R.string.friendinfo_friends)));

		android.view.View invite = row(rows, "Q05").findViewById(R.id.TextView_Friends_Item_Invite);
		assertEquals(list.getString(R.string.indirect_friend_invite), ((android.widget.TextView) invite).getText().toString());
		invite.performClick();
		((EditText) list.findViewById(R.id.EditText_Invite_Description)).setText("Met you at Bob's");
		list.findViewById(R.id.Button_Invite).performClick();
		String sent = list.getString(R.string.invite_message_invite_success);
		assertTrue(AppDriver.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("Met you at Bob's", invitation(others[5], me[0]).getString("description"));

		// Q07's profile (grade 2) lists the friends Alice and Q07 have in common: Bob
		clickRow(rows, "Q07");
		FriendsInfoActivity stranger = (FriendsInfoActivity) AppDriver.follow(list, 3000);
		stranger.findViewById(R.id.RelativeLayout_Friends_Count).performClick();
		FriendsListDisplayActivity common = (FriendsListDisplayActivity) AppDriver.follow(stranger, 3000);
		ListView commonRows = (ListView) common.findViewById(R.id.ListView_Friends_List_Display);
		assertTrue(AppDriver.waitFor(() -> FriendsListDisplayActivity.getCommonFriendList(common).size() == 1, 5000));
		assertTrue(listShows(commonRows, "Bob"));
	}

	/** The invite-friends screen, from the button on the friends tab. */
	private InviteFriendsActivity inviteFriends(FriendsActivity friends) throws Exception {
		friends.findViewById(R.id.ImageButton_Friend_Invitation).performClick();
		return (InviteFriendsActivity) AppDriver.follow(friends, 3000);
	}

	/** Job 7: search a user by account (blank refused, unknown not shown, oneself not addable), then add the one found. */
	@Test
	public void searchByAccountAndAdd() throws Exception {
		String[] bob = user("Bob");
		http("/valronia/manager/vcard/upload_profile.htm", "token", bob[1], "profile_info",
				"{\"name\":\"Bob\",\"ver\":\"1.7\",\"phone\":[{\"phone\":\"13900000001\",\"type\":1,\"status\":1}]}");
		InviteFriendsActivity invite = inviteFriends(friendsTab());
		invite.findViewById(R.id.RelativeLayout_Search_Friends).performClick();
		SearchAndAddFriendActivity search = (SearchAndAddFriendActivity) AppDriver.follow(invite, 3000);
		EditText input = (EditText) search.findViewById(R.id.EditText_Search_And_Add_Friend_Input);
		android.view.View go = search.findViewById(R.id.Button_Search_Friend), result = search.findViewById(R.id.RelativeLayout_Search_Friend_Result);

		input.setText("  ");
		go.performClick();
		assertEquals(search.getString(R.string.search_input_none_info), ShadowToast.getTextOfLatestToast());

		input.setText("1999999999");
		go.performClick();
		assertTrue(AppDriver.waitFor(() -> !SearchAndAddFriendActivity.isSearchInProgress(search) && SearchAndAddFriendActivity.getSearchTask(search).getUserInfo() != null, 5000));
		assertFalse(result.isShown());

		input.setText(me[0]);
		go.performClick();
		assertTrue(AppDriver.waitFor(() -> result.isShown(), 5000));
		assertFalse(search.findViewById(R.id.Button_Add_Friend).isShown());

		input.setText(bob[0]);
		go.performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(search).contains("Bob"), 5000));
		assertTrue(AppDriver.texts(search).contains("13900000001"));
		search.findViewById(R.id.Button_Add_Friend).performClick();
		FriendsInfoActivity info = (FriendsInfoActivity) AppDriver.follow(search, 3000);
		info.findViewById(R.id.Button_Double_Request).performClick();
		((EditText) info.findViewById(R.id.EditText_Invite_Description)).setText("Found you");
		info.findViewById(R.id.Button_Invite).performClick();
		String sent = info.getString(R.string.invite_message_invite_success);
		assertTrue(AppDriver.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONObject request = invitation(bob, me[0]);
		assertEquals("Found you", request.getString("description"));
		assertEquals(7, request.getInt("type"));
	}

	/** The remark row (in DisplayRemarkActivity's list) whose title is label, or null. */
	private static android.view.View remark(Activity display, String label) {
		android.view.ViewGroup box = (android.view.ViewGroup) display.findViewById(R.id.LinearLayout_Remark_Display);
		for (int i = 0; i < box.getChildCount(); i++)
			if (texts(box.getChildAt(i)).contains(label))
				return box.getChildAt(i).findViewById(R.id.RelativeLayout_Remark_Display);
		return null;
	}

	/** Adds a remark on the add-remark screen opened from the list, and hands its result back as Android does. */
	private static void addRemark(DisplayRemarkActivity display, String label, String text, boolean location) throws Exception {
		display.findViewById(R.id.RelativeLayout_Add_Remark).performClick();
		AddRemarkActivity add = (AddRemarkActivity) AppDriver.follow(display, 3000);
		if (location)
			add.findViewById(R.id.ImageButton_Location).performClick();
		((EditText) add.findViewById(R.id.EditText_Label)).setText(label);
		((EditText) add.findViewById(R.id.EditText_Describe)).setText(text);
		add.findViewById(R.id.Button_Remark_Save).performClick();
		assertTrue(AppDriver.waitFor(add::isFinishing, 5000));
		shadowOf(display).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	/** Job 9: remarks synced from the server, added with and without the location, a remark's location opened. */
	@Test
	public void remarks() throws Exception {
		String[] bob = user("Bob");
		FriendsInfoActivity info = openFriend(friendsTab(bob), "Bob");
		// one written earlier on Alice's other phone
		http("/valronia/manager/account/add_remark.htm", "token", me[1], "friend_remark",
				"[{\"ver\":\"1.7\",\"lid\":\"" + bob[0] + "\",\"tag\":\"Earlier\",\"content\":\"From the other phone\",\"timestamp\":\"1300000000\",\"status\":1,\"type\":1,\"id\":\"r0\"}]");
		info.findViewById(R.id.RelativeLayout_Remark_Count).performClick();
		DisplayRemarkActivity display = (DisplayRemarkActivity) AppDriver.follow(info, 3000);
		assertTrue(AppDriver.waitFor(() -> remark(display, "Earlier") != null, 5000));
		assertTrue(texts(remark(display, "Earlier")).contains("From the other phone"));

		addRemark(display, "Lunch", "Likes noodles", false);
		assertTrue(AppDriver.waitFor(() -> remark(display, "Lunch") != null, 5000));

		// an empty text is refused; with the location on, the next fix goes with the remark
		display.findViewById(R.id.RelativeLayout_Add_Remark).performClick();
		AddRemarkActivity add = (AddRemarkActivity) AppDriver.follow(display, 3000);
		add.findViewById(R.id.Button_Remark_Save).performClick();
		assertEquals(add.getString(R.string.add_remark_describe_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		add.findViewById(R.id.ImageButton_Location).performClick();
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) add.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(AddRemarkActivity.isLocationOn(add));
		((EditText) add.findViewById(R.id.EditText_Label)).setText("Fair");
		((EditText) add.findViewById(R.id.EditText_Describe)).setText("Met at the fair");
		add.findViewById(R.id.Button_Remark_Save).performClick();
		assertTrue(AppDriver.waitFor(add::isFinishing, 5000));
		shadowOf(display).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(AppDriver.waitFor(() -> remark(display, "Fair") != null, 5000));
		assertTrue(remark(display, "Lunch") != null);

		// the server holds both, dated; the one with the location opens it on a map
		String stored = http("/valronia/manager/account/get_remark.htm", "token", me[1], "lid", bob[0], "timestamp", "0", "ver", "1.7").toString();
		assertTrue(stored.contains("Likes noodles") && stored.contains("31.23"));
		assertFalse(remark(display, "Lunch").isClickable());
		remark(display, "Fair").performClick();
		assertEquals("geo:31.23,121.47", shadowOf(display).getNextStartedActivity().getData().toString());
	}

	/** Bob's gathering with the given guests, as his app publishes it; its id. */
	private static String gathering(String[] host, String title, String... guests) throws Exception {
		long start = System.currentTimeMillis() / 1000 + 3600;
		org.json.JSONArray list = new org.json.JSONArray();
		for (String lid : guests)
			list.put(new JSONObject().put("lid", lid));
		JSONObject g = new JSONObject().put("title", title).put("start_time", "" + start).put("end_time", "" + (start + 3600))
				.put("description", "").put("attend_count", 1).put("private", 2)
				.put("location", new JSONObject().put("latitude", 39.9).put("longitude", 116.4).put("accuracy", 10))
				.put("display_address", "Hall").put("friend_list", list);
		return http("/valronia/gathering/publish.htm", "token", host[1], "status", "create", "gathering", g.toString()).getString("gathering_id");
	}

	private static boolean member(String[] user, String gathering, String lid) throws Exception {
		return http("/valronia/gathering/list_member.htm", "token", user[1], "gathering_id", gathering, "offset", "0", "page_size", "20").toString().contains(lid);
	}

	/** Job 8: gathering invitations in the inbox: one accepted (Alice joins), one ignored. */
	@Test
	public void gatheringInvitationsAcceptedAndIgnored() throws Exception {
		String[] bob = user("Bob");
		FriendsActivity friends = friendsTab(bob);
		String party = gathering(bob, "Tea party", me[0]), talk = gathering(bob, "Long talk", me[0]);
		InviteMessageActivity inbox = inbox((MainTabActivity) friends.getParent());
		inbox.findViewById(R.id.Button_Conference_Invite).performClick();
		ListView list = (ListView) inbox.findViewById(R.id.ListView_Conference_Invite_Message);
		assertTrue(AppDriver.waitFor(() -> row(list, "Tea party") != null && row(list, "Long talk") != null, 8000));

		row(list, "Tea party").findViewById(R.id.Button_Conference_Invite_Item).performClick();
		press((android.app.AlertDialog) ShadowDialog.getLatestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
		String accepted = inbox.getString(R.string.invite_message_accept_success);
		assertTrue(AppDriver.waitFor(() -> accepted.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(AppDriver.waitFor(() -> row(list, "Tea party") == null, 3000));
		assertTrue(member(bob, party, me[0]));

		row(list, "Long talk").findViewById(R.id.Button_Conference_Ignore_Item).performClick();
		press((android.app.AlertDialog) ShadowDialog.getLatestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
		String ignored = inbox.getString(R.string.invite_message_ignore_success);
		assertTrue(AppDriver.waitFor(() -> ignored.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(AppDriver.waitFor(() -> row(list, "Long talk") == null, 3000));
		assertFalse(member(bob, talk, me[0]));
	}

	/**
	 * The phone's address book for the friends tests: Robolectric has no contacts provider, so this
	 * serves the few contacts a test puts in (contacts with their phone rows) under the contacts
	 * authority, answering the app's queries with the platform's column names.
	 */
	public static class PhoneBook extends android.content.ContentProvider {

		private android.database.sqlite.SQLiteDatabase db;

		/** Registers an address book holding the given {name, phone} pairs. */
		public static void install(String... namesAndPhones) {
			PhoneBook book = org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
			for (int i = 0; i < namesAndPhones.length; i += 2) {
				android.content.ContentValues c = new android.content.ContentValues();
				c.put("display_name", namesAndPhones[i]);
				c.put("has_phone_number", 1);
				long id = book.db.insert("contacts", null, c);
				android.content.ContentValues p = new android.content.ContentValues();
				p.put("contact_id", id);
				p.put("display_name", namesAndPhones[i]);
				p.put("data1", namesAndPhones[i + 1]);
				book.db.insert("phones", null, p);
			}
		}

		@Override
		public boolean onCreate() {
			db = android.database.sqlite.SQLiteDatabase.create(null);
			db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number integer)");
			db.execSQL("create table phones (_id integer primary key, contact_id integer, display_name text, data1 text)");
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			String table = "/contacts".equals(path) ? "contacts" : "/data/phones".equals(path) ? "phones" : null;
			return table == null ? null : db.query(table, projection, selection, args, null, null, order);
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Jobs 1 and 6: the address book tab lists the phone's contacts; one is invited by SMS, a member is told apart. */
	@Test
	public void addressBookAndSmsInvitation() throws Exception {
		PhoneBook.install("Erin", "13700000005", "Frank", "13700000006");
		String[] frank = user("Frank");
		http("/valronia/manager/vcard/upload_profile.htm", "token", frank[1], "profile_info",
				"{\"name\":\"Frank\",\"ver\":\"1.7\",\"phone\":[{\"phone\":\"13700000006\",\"type\":1,\"status\":1}]}");
		FriendsActivity friends = friendsTab();
		friends.findViewById(R.id.Button_Friend_AddressBook).performClick();
		ListView book = (ListView) friends.findViewById(R.id.ListView_Friends_AddressBook);
		assertTrue(AppDriver.waitFor(() -> listShows(book, "Erin") && listShows(book, "Frank"), 5000));

		InviteFriendsActivity invite = inviteFriends(friends);
		// no SIM: refused; no bound phone: no contact search
		invite.findViewById(R.id.RelativeLayout_Invite_Friends).performClick();
		assertEquals(invite.getString(R.string.none_sim), ShadowToast.getTextOfLatestToast());
		invite.findViewById(R.id.RelativeLayout_Scan_Contacts).performClick();
		assertEquals(invite.getString(R.string.upload_contact_phone_unbind_unsend), ShadowToast.getTextOfLatestToast());

		shadowOf((android.telephony.TelephonyManager) invite.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		for (String name : new String[] { "Erin", "Frank" }) {
			invite.findViewById(R.id.RelativeLayout_Invite_Friends).performClick();
			FriendsActivity picker = (FriendsActivity) AppDriver.follow(invite, 3000);
			ListView contacts = (ListView) picker.findViewById(R.id.ListView_Friends_AddressBook);
			assertTrue(AppDriver.waitFor(() -> listShows(contacts, name), 5000));
			clickRow(contacts, name);
			assertTrue(picker.isFinishing());
			shadowOf(invite).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			String told = "Erin".equals(name) ? invite.getString(R.string.your_invitation) + name : name + invite.getString(R.string.friend_is_lianpum_member);
			assertTrue(AppDriver.waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13700000005", sms.getDestinationAddress());
		assertTrue(sms.getText().startsWith("Alice invites you"));
	}

	/** Jobs 6 and 5: the address book is uploaded; Gina (who has Alice in hers) becomes a friend, Hugo is recommended and added. */
	@Test
	public void contactUploadFindsAndAdds() throws Exception {
		PhoneBook.install("Gina", "13700000007", "Hugo", "13700000008");
		String[] gina = user("Gina"), hugo = user("Hugo");
		for (String[] u : new String[][] { gina, hugo })
			http("/valronia/manager/vcard/upload_profile.htm", "token", u[1], "profile_info", "{\"name\":\"" + u[2] + "\",\"ver\":\"1.7\",\"phone\":[{\"phone\":\""
					+ (u == gina ? "13700000007" : "13700000008") + "\",\"type\":0,\"status\":0}]}");
		// Alice's account has her phone bound
		me = new String[] { app.storeLogin("Alice", "secret"), UserPrefs.getToken(app.context()) };
		http("/valronia/manager/vcard/upload_profile.htm", "token", me[1], "profile_info",
				"{\"name\":\"Alice\",\"ver\":\"1.7\",\"phone\":[{\"phone\":\"13600000001\",\"type\":0,\"status\":0}]}");
		FriendsActivity friends = friendsTab();

		// Gina's phone has uploaded her book, Alice in it
		java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
		other = new Client(ClientFactory.getInstance(), gina[0], new BaseClientEvent() {
			public void onReceiveMessage(Client c, Message m) {
				answered.set(m.getMtype() == 257);
			}
		});
		other.setPassword(AppUtils.md5String("pw"));
		other.startup();
		assertTrue(AppDriver.waitFor(other::isOnline, 5000));
		Message book = Message.newMessage(257, new JSONObject().put("encrypt", 1).put("contacts", "[{\"name\":\"Alice\",\"phone\":\"13600000001\"}]").toString());
		book.setTo("@contacts");
		other.send(book);
		assertTrue(AppDriver.waitFor(answered::get, 5000));

		InviteFriendsActivity invite = inviteFriends(friends);
		invite.findViewById(R.id.RelativeLayout_Scan_Contacts).performClick();
		press((android.app.AlertDialog) ShadowDialog.getLatestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
		String found = invite.getString(R.string.search_friends_complete, "1");
		AppDriver.waitFor(() -> found.equals(ShadowToast.getTextOfLatestToast()), 8000);
		System.out.println("DEBUG toasts " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast() + " need " + UserPrefs.isNeedUploadContact(app.context()));
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) System.out.println("DEBUG t " + ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.waitFor(() -> found.equals(ShadowToast.getTextOfLatestToast()), 8000));
		assertTrue(AppDriver.waitFor(() -> listShows((ListView) friends.findViewById(R.id.ListView_Friends_Valronia), "Gina"), 5000));
		invite.finish();

		IndirectFriendActivity rec = recommendations(friends);
		ListView list = (ListView) rec.findViewById(R.id.ListView_Indirect_Friends);
		assertTrue(AppDriver.waitFor(() -> row(list, "Hugo") != null, 5000));
		android.view.View add = row(list, "Hugo").findViewById(R.id.Button_Indirect_Friends_Item_Invite);
		assertEquals(rec.getString(R.string.indirect_friend_add), ((android.widget.TextView) add).getText().toString());
		add.performClick();
		press((android.app.AlertDialog) ShadowDialog.getLatestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
		String added = rec.getString(R.string.indirect_friend_confirm_success);
		assertTrue(AppDriver.waitFor(() -> added.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(6, invitation(hugo, me[0]).getInt("type"));
	}
}
