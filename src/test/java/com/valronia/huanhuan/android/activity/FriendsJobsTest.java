package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.ui.AddRemarkActivity;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.ui.DisplayRemarkActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsListDisplayActivity;
import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;
import com.valronia.huanhuan.android.activity.ui.InviteFriendsActivity;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;
import com.valronia.huanhuan.android.activity.ui.SearchAndAddFriendActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;
import com.valronia.op.client.BaseClientEvent;
import com.valronia.op.client.Client;
import com.valronia.op.common.vo.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppUtils;
import unnamed.FriendInfo;
import unnamed.GlobalManager;
import unnamed.MyInfoHelper;
import unnamed.TransferRecord;
import unnamed.UserPrefs;

/**
 * Friends, requests, recommendations, invitations, search and remarks, driven through the
 * app's screens as Alice; the other users act through the replacement server's HTTP endpoints and
 * a chat client, as their own apps would.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

	@Rule
	public final AppDriver app = new AppDriver();
	/** Alice: {lid, token} */
	private String[] me;
	// ---- the other users, through the server


	/** Another user, registered: {lid, token, name}. */
	private static String[] user(String name) throws Exception {
		JSONObject r = AppDriver.post("/valronia/manager/account/regist.htm", "name", name, "password", AppUtils.md5String("pw"));
		return new String[] { r.getString("lid"), r.getString("token"), name };
	}

	/** The user's profile with a name and a phone ("type,status" as the profile has them), and more JSON fields. */
	private static void profile(String[] u, String name, String phone, String typeStatus, String more) throws Exception {
		String[] ts = typeStatus.split(",");
		AppDriver.post("/valronia/manager/vcard/upload_profile.htm", "token", u[1], "profile_info", new JSONObject(
				"{" + more + "}").put("name", name).put("ver", "1.7").put("phone", new JSONArray().put(new JSONObject()
						.put("phone", phone).put("type", Integer.parseInt(ts[0])).put("status", Integer.parseInt(ts[1])))).toString());
	}

	private static void befriend(String[] a, String[] b) throws Exception {
		invite(a, b[0], "");
		invite(b, a[0], "");
	}

	private static void invite(String[] from, String lid, String text) throws Exception {
		AppDriver.post("/valronia/sns/friendships/invitations/invite.htm", "token", from[1], "target_lid", lid, "type", "10", "description", text);
	}

	/** The request from lid in user's invitation list, or null. */
	private static JSONObject invitation(String[] user, String lid) throws Exception {
		JSONArray all = AppDriver.post("/valronia/sns/friendships/invitations/list.htm", "token", user[1], "timestamp", "0").getJSONArray("invite_list");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("lid").equals(lid))
				return all.getJSONObject(i);
		return null;
	}

	private static String roster(String[] user) throws Exception {
		return AppDriver.post("/valronia/manager/account/getfriends.htm", "token", user[1], "type", "4", "timestamp", "0").toString();
	}

	// ---- the app

	/** Alice's stored login, her friends made, the app started from Splash; its friends tab, the friends listed. */
	private FriendsActivity friendsTab(String[]... friends) throws Exception {
		if (me == null)
			me = new String[] { app.storeLogin("Alice", "secret"), UserPrefs.getToken(app.context()) };
		for (String[] f : friends)
			befriend(me, f);
		MainTabActivity tabs = (MainTabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		AppDriver.currentTab(tabs);
		FriendsActivity tab = (FriendsActivity) openTab(tabs, R.id.Button_TabActivity_Friend_List);
		for (String[] f : friends)
			assertTrue(AppDriver.waitFor(() -> listShows(list(tab, R.id.ListView_Friends_Valronia), f[2]), 5000));
		return tab;
	}

	private static Activity openTab(MainTabActivity tabs, int button) throws Exception {
		tabs.findViewById(button).performClick();
		return AppDriver.currentTab(tabs);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T click(Activity on, int id) throws Exception {
		on.findViewById(id).performClick();
		return (T) AppDriver.follow(on, 3000);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The position of the row of the list that shows the text, as the list lays it out; -1 if none. */
	private static int position(AdapterView<?> list, String text) {
		for (int pos = 0; list.getAdapter() != null && pos < list.getAdapter().getCount(); pos++)
			if (AppDriver.allTexts(list.getAdapter().getView(pos, null, list)).contains(text))
				return pos;
		return -1;
	}

	private static boolean listShows(AdapterView<?> list, String text) {
		return position(list, text) >= 0;
	}

	private static View row(AdapterView<?> list, String text) {
		int pos = position(list, text);
		return pos < 0 ? null : list.getAdapter().getView(pos, null, list);
	}

	/** Taps the row that shows the text. */
	private static void tap(ListView list, String text) {
		int pos = position(list, text);
		assertTrue("no row " + text, pos >= 0);
		list.performItemClick(row(list, text), pos, list.getAdapter().getItemId(pos));
	}

	/** Presses the latest dialog's OK; the dialog delivers the click through the main looper. */
	private static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the toast. */
	private static void toast(String text) {
		AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Hands an activity's result to the one that started it, as Android does. */
	private static void returnTo(Activity caller, Activity done) {
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** "People you may know", opened from the strip at the top of the friends list. */
	private static IndirectFriendActivity recommendations(FriendsActivity friends) throws Exception {
		ListView list = list(friends, R.id.ListView_Friends_Valronia);
		View strip = list.getAdapter().getView(0, null, list).findViewById(R.id.RelativeLayout_May_Recognize);
		assertTrue(AppDriver.waitFor(() -> strip.getVisibility() == View.VISIBLE, 5000));
		strip.performClick();
		return (IndirectFriendActivity) AppDriver.follow(friends, 3000);
	}

	/** The invitation inbox, as the "my card" tab opens it. */
	private static InviteMessageActivity inbox(FriendsActivity friends) throws Exception {
		return click(openTab((MainTabActivity) friends.getParent(), R.id.Button_TabActivity_Edit_Card), R.id.RelativeLayout_Invite_Count);
	}

	// ---- the friends tab

	/** Browse the friends, filter them by name or pinyin, open one. */
	@Test
	public void friendsTabBrowseFilterOpen() throws Exception {
		String[] bob = user("Bob"), zhang = user("\u5f20\u4f1f");
		FriendsActivity friends = friendsTab(bob, zhang);
		ListView results = list(friends, R.id.ListView_Friends_Search);
		type(friends, R.id.EditText_Friends_Search_Input, "zhang");
		assertTrue(AppDriver.waitFor(() -> results.isShown() && listShows(results, zhang[2]), 3000));
		assertFalse(listShows(results, "Bob"));
		type(friends, R.id.EditText_Friends_Search_Input, "bo");
		assertTrue(AppDriver.waitFor(() -> listShows(results, "Bob") && !listShows(results, zhang[2]), 3000));
		tap(results, "Bob");
		Activity info = AppDriver.follow(friends, 3000);
		assertEquals(FriendsInfoActivity.class, info.getClass());
		assertEquals(bob[0], info.getIntent().getStringExtra("account_name"));
	}

	/** The multi-select mode other screens open; messaging a new number (a wrong one refused). */
	@Test
	public void friendsPickerAndNewNumber() throws Exception {
		String[] bob = user("Bob"), carol = user("Carol");
		FriendsActivity friends = friendsTab(bob, carol);
		// as the conference screens ask for friends to invite
		FriendsActivity picker = AppDriver.launch(FriendsActivity.class, new Intent(app.context(), FriendsActivity.class)
				.putExtra("is_selectfriend", 2).putExtra("title_res_id", R.string.indirect_friend_invite).putExtra("share_type", 10));
		ListView list = list(picker, R.id.ListView_Friends_Valronia);
		assertTrue(AppDriver.waitFor(() -> listShows(list, "Carol"), 5000));
		assertTrue(picker.findViewById(R.id.LinearLayout_SelectFriend_Panel).isShown());
		((CheckBox) row(list, "Carol").findViewById(R.id.CheckBox_Friends_Select)).performClick();
		picker.findViewById(R.id.Button_SelectFriend_Add).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Vector<?> selected = GlobalManager.getInstance().getFriendListManager().getSelectedFriends();
		assertEquals(1, selected.size());
		assertEquals(carol[0], ((FriendInfo) selected.get(0)).getAccountName());

		friends.findViewById(R.id.Button_Friend_AddressBook).performClick();
		ListView book = list(friends, R.id.ListView_Friends_AddressBook);
		View newNumber = book.getAdapter().getView(0, null, book).findViewById(R.id.TextView_ListView_Item_Normal);
		newNumber.performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.send_number)).setText("1380013800");
		yes();
		assertEquals(friends.getString(R.string.menu_sendto_invalid_phone), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(friends).getNextStartedActivity());
		newNumber.performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.send_number)).setText("13800138000");
		yes();
		assertEquals(DetailsActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
		TransferRecord chat = (TransferRecord) GlobalManager.getInstance().getPendingMessages().get(0);
		assertEquals("13800138000", chat.mime);
		assertEquals(3, chat.kind);
	}

	/** The address book tab lists the phone's contacts; one is invited by SMS, a member is told apart. */
	@Test
	public void addressBookAndSmsInvitation() throws Exception {
		Device.contacts.add("Erin", "13700000005");
		Device.contacts.add("Frank", "13700000006");
		Device.sim(false);
		profile(user("Frank"), "Frank", "13700000006", "1,1", "");
		FriendsActivity friends = friendsTab();
		friends.findViewById(R.id.Button_Friend_AddressBook).performClick();
		ListView book = list(friends, R.id.ListView_Friends_AddressBook);
		assertTrue(AppDriver.waitFor(() -> listShows(book, "Erin") && listShows(book, "Frank"), 5000));

		InviteFriendsActivity invite = click(friends, R.id.ImageButton_Friend_Invitation);
		// no SIM: no SMS invitation; no bound phone: no address book search
		invite.findViewById(R.id.RelativeLayout_Invite_Friends).performClick();
		assertEquals(invite.getString(R.string.none_sim), ShadowToast.getTextOfLatestToast());
		invite.findViewById(R.id.RelativeLayout_Scan_Contacts).performClick();
		assertEquals(invite.getString(R.string.upload_contact_phone_unbind_unsend), ShadowToast.getTextOfLatestToast());

		Device.sim(true);
		for (String name : new String[] { "Erin", "Frank" }) {
			FriendsActivity picker = click(invite, R.id.RelativeLayout_Invite_Friends);
			ListView contacts = list(picker, R.id.ListView_Friends_AddressBook);
			assertTrue(AppDriver.waitFor(() -> listShows(contacts, name), 5000));
			tap(contacts, name);
			assertTrue(picker.isFinishing());
			returnTo(invite, picker);
			toast("Erin".equals(name) ? invite.getString(R.string.your_invitation) + name : name + invite.getString(R.string.friend_is_lianpum_member));
		}
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13700000005", sms.getDestinationAddress());
		assertTrue(sms.getText().startsWith("Alice invites you"));
	}

	// ---- a friend's profile

	/** A friend's profile loaded from the server; remark name, full card, chat. */
	@Test
	public void friendProfile() throws Exception {
		String[] bob = user("Bob");
		profile(bob, "Bob", "13900000001", "1,1", "\"signature\":\"Hello from Bob\",\"company\":[{\"company\":\"Acme\",\"duty\":\"Engineer\"}]");
		FriendsActivity friends = friendsTab(bob);
		tap(list(friends, R.id.ListView_Friends_Valronia), "Bob");
		FriendsInfoActivity info = (FriendsInfoActivity) AppDriver.follow(friends, 3000);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(info).contains("Hello from Bob"), 5000));
		assertTrue(AppDriver.texts(info).containsAll(List.of("Acme", "Engineer", "13900000001")));
		assertEquals(1, Collections.frequency(AppDriver.texts(info), "13900000001"));// a business phone, no bound mobile

		info.findViewById(R.id.MyInfoRelativeLayout_Myinfo_CommentName).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.EditText_Dialog)).setText("Bobby");
		yes();
		toast(info.getString(R.string.friendsinfo_upload_commentname_success));
		assertTrue(roster(me).contains("\"remark_name\":\"Bobby\""));

		info.findViewById(R.id.ImageView_CardContext).performClick();
		assertTrue(MyInfoHelper.getCardRenderer().isFullScreenShown());
		info.onBackPressed();
		assertTrue(AppDriver.waitFor(() -> !MyInfoHelper.getCardRenderer().isFullScreenShown(), 3000));

		info.findViewById(R.id.TextView_Friendsinfo_Chat).performClick();
		assertEquals(DetailsActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		TransferRecord chat = (TransferRecord) GlobalManager.getInstance().getPendingMessages().lastElement();
		assertEquals(bob[0], chat.path);
		assertEquals("Bobby", chat.name);
	}

	// ---- requests and the inbox

	/** Bob and Carol ask Alice; in her inbox she accepts Bob and ignores Carol; the rosters follow. */
	@Test
	public void requestsAcceptedAndIgnoredInInbox() throws Exception {
		FriendsActivity friends = friendsTab();
		String[] bob = user("Bob"), carol = user("Carol");
		invite(bob, me[0], "Hi Alice, Bob here");
		invite(carol, me[0], "");
		InviteMessageActivity inbox = inbox(friends);
		ListView list = list(inbox, R.id.ListView_Invite_Message);
		assertTrue(AppDriver.waitFor(() -> listShows(list, "Bob") && listShows(list, "Carol"), 5000));
		assertTrue(AppDriver.allTexts(row(list, "Bob")).contains("Hi Alice, Bob here"));

		row(list, "Bob").findViewById(R.id.Button_Indirect_Friends_Item_Invite).performClick();
		yes();
		toast(inbox.getString(R.string.invite_message_accept_success));
		assertTrue(AppDriver.waitFor(() -> !listShows(list, "Bob"), 3000));
		row(list, "Carol").findViewById(R.id.Button_Indirect_Friends_Item_Ignore).performClick();
		yes();
		toast(inbox.getString(R.string.invite_message_ignore_success));
		assertTrue(AppDriver.waitFor(() -> !listShows(list, "Carol"), 3000));

		assertTrue(roster(bob).contains(me[0]));
		assertFalse(roster(carol).contains(me[0]));
		assertEquals(3, invitation(me, carol[0]).getInt("status"));
		assertTrue(AppDriver.waitFor(() -> listShows(list(friends, R.id.ListView_Friends_Valronia), "Bob"), 8000));
	}

	// ---- recommendations

	/**
	 * Bob's friends are recommended. From the list Carol is invited with a message and
	 * Dave ignored; from their profiles Erin is invited (she accepts: both rosters follow) and Fay
	 * ignored; then a refresh finds nobody left.
	 */
	@Test
	public void recommendationsInviteIgnoreRefresh() throws Exception {
		String[] bob = user("Bob"), carol = user("Carol"), dave = user("Dave"), erin = user("Erin"), fay = user("Fay");
		for (String[] u : new String[][] { carol, dave, erin, fay })
			befriend(bob, u);
		FriendsActivity friends = friendsTab(bob);
		IndirectFriendActivity rec = recommendations(friends);
		ListView list = list(rec, R.id.ListView_Indirect_Friends);
		assertTrue(AppDriver.waitFor(() -> listShows(list, "Fay"), 5000));
		assertTrue(AppDriver.allTexts(row(list, "Carol")).contains(rec.getString(R.string.indirect_friend_invite)));

		row(list, "Carol").findViewById(R.id.Button_Indirect_Friends_Item_Invite).performClick();
		assertTrue(rec.findViewById(R.id.RelativeLayout_Invite_Description).isShown());
		type(rec, R.id.EditText_Invite_Description, "Hello Carol, Bob's friend here");
		rec.findViewById(R.id.Button_Invite).performClick();
		toast(rec.getString(R.string.invite_message_invite_success));
		assertEquals("Hello Carol, Bob's friend here", invitation(carol, me[0]).getString("description"));
		row(list, "Dave").findViewById(R.id.Button_Indirect_Friends_Item_Ignore).performClick();
		yes();
		toast(rec.getString(R.string.invite_message_ignore_success));
		assertFalse(listShows(list, "Dave"));

		tap(list, "Erin");
		FriendsInfoActivity erinInfo = (FriendsInfoActivity) AppDriver.follow(rec, 3000);
		assertEquals(rec.getString(R.string.indirect_friend_invite), ((TextView) erinInfo.findViewById(R.id.Button_Double_Request)).getText().toString());
		erinInfo.findViewById(R.id.Button_Double_Request).performClick();
		type(erinInfo, R.id.EditText_Invite_Description, "Hi Erin");
		erinInfo.findViewById(R.id.Button_Invite).performClick();
		toast(rec.getString(R.string.invite_message_invite_success));
		assertTrue(erinInfo.isFinishing());
		JSONObject request = invitation(erin, me[0]);
		assertEquals("Hi Erin", request.getString("description"));
		// Erin's app accepts: Alice is told (281) and her roster follows
		AppDriver.post("/valronia/sns/friendships/invitations/confirm_invite.htm", "token", erin[1], "invite_id", request.getString("invite_id"));
		assertTrue(AppDriver.waitFor(() -> listShows(list(friends, R.id.ListView_Friends_Valronia), "Erin"), 8000));
		assertTrue(roster(erin).contains(me[0]));

		tap(list, "Fay");
		FriendsInfoActivity fayInfo = (FriendsInfoActivity) AppDriver.follow(rec, 3000);
		fayInfo.findViewById(R.id.Button_Double_Ignore).performClick();
		toast(rec.getString(R.string.invite_message_ignore_success));
		assertTrue(fayInfo.isFinishing());

		// asked, ignored or friends: nobody is left to recommend
		rec.findViewById(R.id.Button_Fresh).performClick();
		toast(rec.getString(R.string.indirect_friend_download_no_friend));
		assertEquals(0, IndirectFriendActivity.getFriendList(rec).size());
		assertTrue(rec.findViewById(R.id.TextView_Empty).isShown());
	}

	/** 51 recommendations come in pages of 50; "more" fetches the rest and the footer goes. */
	@Test
	public void recommendationsMore() throws Exception {
		String[] bob = user("Bob");
		for (int n = 0; n < 51; n++)
			befriend(bob, user(String.format("P%02d", n)));
		IndirectFriendActivity rec = recommendations(friendsTab(bob));
		ListView list = list(rec, R.id.ListView_Indirect_Friends);
		assertTrue(AppDriver.waitFor(() -> IndirectFriendActivity.getFriendList(rec).size() == 50, 5000));
		assertEquals(1, list.getFooterViewsCount());
		IndirectFriendActivity.getFooterView(rec).findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info).performClick();
		assertTrue(AppDriver.waitFor(() -> IndirectFriendActivity.getFriendList(rec).size() == 51, 5000));
		assertEquals(0, list.getFooterViewsCount());
		assertTrue(listShows(list, "P50"));
	}

	/** The address book is uploaded; Gina (who has Alice in hers) becomes a friend, Hugo is recommended and added. */
	@Test
	public void contactUploadFindsAndAdds() throws Exception {
		Device.contacts.add("Gina", "13700000007");
		Device.contacts.add("Hugo", "13700000008");
		String[] gina = user("Gina"), hugo = user("Hugo");
		profile(gina, "Gina", "13700000007", "0,0", "");
		profile(hugo, "Hugo", "13700000008", "0,0", "");
		// Alice's account has her phone bound
		me = new String[] { app.storeLogin("Alice", "secret"), UserPrefs.getToken(app.context()) };
		profile(me, "Alice", "13600000001", "0,0", "");
		FriendsActivity friends = friendsTab();

		// Gina's phone has uploaded her book, Alice in it
		AtomicBoolean answered = new AtomicBoolean();
		Client other = app.phone(gina[0], "pw", new BaseClientEvent() {
			public void onReceiveMessage(Client c, Message m) {
				answered.set(m.getMtype() == 257);
			}
		});
		Message book = Message.newMessage(257, new JSONObject().put("encrypt", 1)
				.put("contacts", "[{\"name\":\"Alice\",\"phone\":\"13600000001\"}]").toString());
		book.setTo("@contacts");
		other.send(book);
		assertTrue(AppDriver.waitFor(answered::get, 5000));

		Instrumentation android = (Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null);
		android.callActivityOnPause(friends);
		InviteFriendsActivity invite = click(friends, R.id.ImageButton_Friend_Invitation);
		invite.findViewById(R.id.RelativeLayout_Scan_Contacts).performClick();
		yes();
		toast(invite.getString(R.string.search_friends_complete, "1"));
		assertTrue(AppDriver.waitFor(() -> listShows(list(friends, R.id.ListView_Friends_Valronia), "Gina"), 5000));

		// back on the friends tab, the recommendations are loaded again
		invite.finish();
		android.callActivityOnResume(friends);
		IndirectFriendActivity rec = recommendations(friends);
		ListView list = list(rec, R.id.ListView_Indirect_Friends);
		assertTrue(AppDriver.waitFor(() -> listShows(list, "Hugo"), 5000));
		View add = row(list, "Hugo").findViewById(R.id.Button_Indirect_Friends_Item_Invite);
		assertEquals(rec.getString(R.string.indirect_friend_add), ((TextView) add).getText().toString());
		add.performClick();
		yes();
		toast(rec.getString(R.string.indirect_friend_confirm_success));
		assertEquals(6, invitation(hugo, me[0]).getInt("type"));
	}

	// ---- a friend's friends

	/** A friend's friends, 20 a page; one of them invited with a message; the friends in common with another. */
	@Test
	public void friendsOfFriendPagedInviteAndCommon() throws Exception {
		String[] bob = user("Bob"), zed = user("Zed");
		String[][] others = new String[23][];
		for (int n = 0; n < others.length; n++)
			befriend(bob, others[n] = user(String.format("Q%02d", n)));
		befriend(bob, zed);
		FriendsActivity friends = friendsTab(bob, zed);
		tap(list(friends, R.id.ListView_Friends_Valronia), "Bob");
		FriendsInfoActivity info = (FriendsInfoActivity) AppDriver.follow(friends, 3000);
		FriendsListDisplayActivity display = click(info, R.id.RelativeLayout_Friends_Count);
		ListView rows = list(display, R.id.ListView_Friends_List_Display);
		assertTrue(AppDriver.waitFor(() -> FriendsListDisplayActivity.getFriendList(display).size() == 20, 5000));
		assertEquals(1, rows.getFooterViewsCount());
		FriendsListDisplayActivity.getFooterView(display).findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info).performClick();
		// Bob has 25 friends; Alice herself is left out
		assertTrue(AppDriver.waitFor(() -> FriendsListDisplayActivity.getFriendList(display).size() == 24, 5000));
		assertEquals(0, rows.getFooterViewsCount());
		assertTrue(AppDriver.allTexts(row(rows, "Zed")).contains(display.getString(R.string.friendinfo_friends)));

		View invite = row(rows, "Q05").findViewById(R.id.TextView_Friends_Item_Invite);
		assertEquals(display.getString(R.string.indirect_friend_invite), ((TextView) invite).getText().toString());
		invite.performClick();
		type(display, R.id.EditText_Invite_Description, "Met you at Bob's");
		display.findViewById(R.id.Button_Invite).performClick();
		toast(display.getString(R.string.invite_message_invite_success));
		assertEquals("Met you at Bob's", invitation(others[5], me[0]).getString("description"));

		// Q07's profile lists the friends Alice and Q07 have in common: Bob
		tap(rows, "Q07");
		FriendsInfoActivity stranger = (FriendsInfoActivity) AppDriver.follow(display, 3000);
		FriendsListDisplayActivity common = click(stranger, R.id.RelativeLayout_Friends_Count);
		assertTrue(AppDriver.waitFor(() -> FriendsListDisplayActivity.getCommonFriendList(common).size() == 1, 5000));
		assertTrue(listShows(list(common, R.id.ListView_Friends_List_Display), "Bob"));
		assertEquals(View.VISIBLE, row(list(common, R.id.ListView_Friends_List_Display), "Bob").findViewById(R.id.TextView_Friends_Item_SingleName).getVisibility());
	}

	// ---- search

	/** Search a user by account (blank refused, unknown not shown, oneself not addable), then add the one found. */
	@Test
	public void searchByAccountAndAdd() throws Exception {
		String[] bob = user("Bob");
		profile(bob, "Bob", "13900000001", "1,1", "");
		SearchAndAddFriendActivity search = click(click(friendsTab(), R.id.ImageButton_Friend_Invitation), R.id.RelativeLayout_Search_Friends);
		View go = search.findViewById(R.id.Button_Search_Friend), result = search.findViewById(R.id.RelativeLayout_Search_Friend_Result);
		type(search, R.id.EditText_Search_And_Add_Friend_Input, "  ");
		go.performClick();
		assertEquals(search.getString(R.string.search_input_none_info), ShadowToast.getTextOfLatestToast());
		type(search, R.id.EditText_Search_And_Add_Friend_Input, "1999999999");
		go.performClick();
		assertTrue(AppDriver.waitFor(() -> SearchAndAddFriendActivity.getSearchTask(search).getUserInfo() != null
				&& !SearchAndAddFriendActivity.isSearchInProgress(search), 5000));
		assertFalse(result.isShown());
		type(search, R.id.EditText_Search_And_Add_Friend_Input, me[0]);
		go.performClick();
		assertTrue(AppDriver.waitFor(result::isShown, 5000));
		assertFalse(search.findViewById(R.id.Button_Add_Friend).isShown());

		type(search, R.id.EditText_Search_And_Add_Friend_Input, bob[0]);
		go.performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(search).containsAll(List.of("Bob", "13900000001")), 5000));
		FriendsInfoActivity info = click(search, R.id.Button_Add_Friend);
		info.findViewById(R.id.Button_Double_Request).performClick();
		type(info, R.id.EditText_Invite_Description, "Found you");
		info.findViewById(R.id.Button_Invite).performClick();
		toast(info.getString(R.string.invite_message_invite_success));
		JSONObject request = invitation(bob, me[0]);
		assertEquals("Found you", request.getString("description"));
		assertEquals(7, request.getInt("type"));
	}

	// ---- remarks

	/** The remark row (in DisplayRemarkActivity's list) whose title is label, or null. */
	private static View remark(Activity display, String label) {
		ViewGroup box = (ViewGroup) display.findViewById(R.id.LinearLayout_Remark_Display);
		for (int i = 0; i < box.getChildCount(); i++)
			if (AppDriver.allTexts(box.getChildAt(i)).contains(label))
				return box.getChildAt(i).findViewById(R.id.RelativeLayout_Remark_Display);
		return null;
	}

	/** Remarks synced from the server, added with and without the location (an empty one refused), a location opened. */
	@Test
	public void remarks() throws Exception {
		String[] bob = user("Bob");
		FriendsActivity friends = friendsTab(bob);
		tap(list(friends, R.id.ListView_Friends_Valronia), "Bob");
		FriendsInfoActivity info = (FriendsInfoActivity) AppDriver.follow(friends, 3000);
		// one written earlier on Alice's other phone
		AppDriver.post("/valronia/manager/account/add_remark.htm", "token", me[1], "friend_remark", "[{\"ver\":\"1.7\",\"lid\":\"" + bob[0]
				+ "\",\"tag\":\"Earlier\",\"content\":\"From the other phone\",\"timestamp\":\"1300000000\",\"status\":1,\"type\":1,\"id\":\"r0\"}]");
		DisplayRemarkActivity display = click(info, R.id.RelativeLayout_Remark_Count);
		assertTrue(AppDriver.waitFor(() -> remark(display, "Earlier") != null, 5000));
		assertTrue(AppDriver.allTexts(remark(display, "Earlier")).contains("From the other phone"));

		AddRemarkActivity add = click(display, R.id.RelativeLayout_Add_Remark);
		type(add, R.id.EditText_Label, "Lunch");
		type(add, R.id.EditText_Describe, "Likes noodles");
		add.findViewById(R.id.Button_Remark_Save).performClick();
		assertTrue(AppDriver.waitFor(add::isFinishing, 5000));
		returnTo(display, add);
		assertTrue(AppDriver.waitFor(() -> remark(display, "Lunch") != null, 5000));

		AddRemarkActivity add2 = click(display, R.id.RelativeLayout_Add_Remark);
		add2.findViewById(R.id.Button_Remark_Save).performClick();
		assertEquals(add2.getString(R.string.add_remark_describe_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add2.isFinishing());
		// with the location on, the next fix goes with the remark
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		add2.findViewById(R.id.ImageButton_Location).performClick();
		Device.at(31.23, 121.47);
		shadowOf(Looper.getMainLooper()).idle();
		type(add2, R.id.EditText_Label, "Fair");
		type(add2, R.id.EditText_Describe, "Met at the fair");
		add2.findViewById(R.id.Button_Remark_Save).performClick();
		assertTrue(AppDriver.waitFor(add2::isFinishing, 5000));
		returnTo(display, add2);
		assertTrue(AppDriver.waitFor(() -> remark(display, "Fair") != null && remark(display, "Lunch") != null, 5000));

		String stored = AppDriver.post("/valronia/manager/account/get_remark.htm", "token", me[1], "lid", bob[0], "timestamp", "0", "ver", "1.7").toString();
		assertTrue(stored.contains("Likes noodles") && stored.contains("31.23"));
		assertFalse(remark(display, "Lunch").isClickable());
		remark(display, "Fair").performClick();
		assertEquals("geo:31.23,121.47", shadowOf(display).getNextStartedActivity().getData().toString());
	}

	/** Only a bound mobile counts as bound: Alice, with just a business phone, logs in, is asked to bind and can. */
	@Test
	public void businessPhoneIsNoBoundPhoneAtLogin() throws Exception {
		me = new String[] { app.storeLogin("Alice", "secret"), UserPrefs.getToken(app.context()) };
		profile(me, "Alice", "13600000001", "1,1", "");
		UserPrefs.clearLoginInfo(app.context());
		Activity login = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		type(login, R.id.EditText_Account_Password, "secret");
		login.findViewById(R.id.Button_Login).performClick();
		MainTabActivity tabs = (MainTabActivity) AppDriver.follow(login, 8000);
		AppDriver.currentTab(tabs);
		InviteFriendsActivity invite = click(openTab(tabs, R.id.Button_TabActivity_Friend_List), R.id.ImageButton_Friend_Invitation);
		invite.findViewById(R.id.RelativeLayout_Scan_Contacts).performClick();
		assertEquals(invite.getString(R.string.upload_contact_phone_unbind_unsend), ShadowToast.getTextOfLatestToast());
		Activity info = openTab(tabs, R.id.Button_TabActivity_Edit_Card);
		assertTrue(AppDriver.waitFor(() -> MyInfoHelper.getCurrentUserId() != null && MyInfoHelper.getCurrentUserId().length() >= 5, 5000));
		Activity bind = click(click(info, R.id.Button_Edit), R.id.MyInfoRelativeLayout_Myinfo_Mobile);
		bind.findViewById(R.id.Button_Bind_My_Phone).performClick();
		assertEquals("BIND " + me[0], shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
