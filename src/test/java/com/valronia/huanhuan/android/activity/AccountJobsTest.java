package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;
import com.valronia.huanhuan.android.activity.ui.*;
import com.valronia.op.client.BaseClientEvent;
import com.valronia.op.client.Client;
import com.valronia.op.common.vo.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ConferenceInviteColumns;
import unnamed.FriendsContract;
import unnamed.GlobalManager;
import unnamed.InviteContract;
import unnamed.MyInfoHelper;
import unnamed.PreferenceUtil;
import unnamed.UserPrefs;

/** Start, log in, register, main tabs, settings and log out, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private static final String SMS_NUMBER = "106900000000";// where the server has activation and binding SMS sent
	@Rule
	public final AppDriver app = new AppDriver();

	// ---- helpers

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	private static void check(Activity a, int id) {
		((CheckBox) a.findViewById(id)).setChecked(true);
	}

	/** A dialog button pressed; the dialog hands the click on through the main looper. */
	private static void press(AlertDialog dialog, int which) {
		assertTrue(dialog.getButton(which).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean toast(int resId, Object... args) {
		return ShadowToast.showedToast(ctx().getString(resId, args));
	}

	private static boolean waitToast(String text) {
		return AppDriver.waitFor(() -> ShadowToast.showedToast(text), 5000);
	}

	private static boolean connected() {
		GlobalManager g = GlobalManager.getInstance();
		return g != null && g.getConnectionState() == 2;
	}

	/** The app started from its launcher; the splash screen is destroyed once it has moved on, as Android does. */
	private static Activity startApp() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		Activity next = AppDriver.follow(splash.get(), 5000);
		if (splash.get().isFinishing())
			splash.pause().stop().destroy();
		return next;
	}

	/** The next screen from a click, checked for its class. */
	private static Activity open(Activity from, int id, Class<?> screen) throws Exception {
		click(from, id);
		Activity next = AppDriver.follow(from, 3000);
		assertEquals(screen, next.getClass());
		return next;
	}

	/** The main tabs after a stored login, with the chat session up and the first tab shown. */
	private TabActivity mainTabs(String name, String password) throws Exception {
		app.storeLogin(name, password);
		return shown(startApp());
	}

	private static TabActivity shown(Activity tabs) throws Exception {
		assertEquals(MainTabActivity.class, tabs.getClass());
		assertTrue(AppDriver.waitFor(AccountJobsTest::connected, 8000));
		assertEquals(MainActivity.class, AppDriver.currentTab((TabActivity) tabs).getClass());
		return (TabActivity) tabs;
	}

	private static Activity tab(TabActivity tabs, int buttonId) throws Exception {
		click(tabs, buttonId);
		return AppDriver.currentTab(tabs);
	}

	private static Activity settings(TabActivity tabs) throws Exception {
		assertTrue(shadowOf(tabs).clickMenuItem(R.id.menu_setting));
		Activity settings = AppDriver.follow(tabs, 3000);
		assertEquals(SettingActivity.class, settings.getClass());
		return settings;
	}

	/** The login screen of an account the server knows and this phone has logged out of. */
	private Activity loginScreen(String name, String password) throws Exception {
		app.storeLogin(name, password);
		UserPrefs.clearLoginInfo(ctx());
		Activity login = startApp();
		assertEquals(LoginActivity.class, login.getClass());
		return login;
	}

	private static Activity registerScreen() throws Exception {
		return open(startApp(), R.id.Button_Titlebar_Register, RegisterActivity.class);
	}

	/** A second user registered over HTTP, as his app does: lid and token. */
	private static String[] otherUser(String name) throws Exception {
		JSONObject reply = AppDriver.post("/valronia/manager/account/regist.htm", "name", name, "password", AppUtils.md5String("pw"));
		return new String[] { reply.getString("lid"), reply.getString("token") };
	}


	/** The other phone's chat client, logged in. */
	private Client chatAs(String lid, String password) {
		return app.phone(lid, password, new BaseClientEvent());
	}

	private static int rows(Uri uri, String where, String... args) {
		Cursor c = ctx().getContentResolver().query(uri, null, where, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** The activation reports the server has kept for a user (read only). */
	@SuppressWarnings("unchecked")
	private boolean reported(String lid, String... statuses) {
		try {
			Map<String, Object> users = (Map<String, Object>) field(field(app.server, "backend"), "users");
			return ((List<String>) field(users.get(lid), "activation")).containsAll(Arrays.asList(statuses));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// ---- first start

	@Test
	public void firstStartReportsVersionCopiesAssetsAndRoutes() throws Exception {
		// the copies an earlier run left in the app's fixed data path go first
		File dir = new File("/data/data/com.valronia.huanhuan.android.activity/cardtemplate/");
		String[] assets = { "desc.json", "avatar_frame", "avatar_mask", "bk", "cardthumbnail.jpg" };
		for (String name : assets)
			Files.deleteIfExists(new File(dir, name).toPath());
		assertEquals(LoginActivity.class, startApp().getClass());
		String version = AppUtils.getAppVersionName(ctx(), SplashActivity.class);
		// first_start.htm answered OK: the version is kept, so later starts of it report nothing
		assertTrue(AppDriver.waitFor(() -> version.equals(UserPrefs.getVersionName(ctx())), 5000));
		for (String name : assets)
			try (InputStream in = ctx().getAssets().open(name)) {
				assertTrue(name, Arrays.equals(in.readAllBytes(), Files.readAllBytes(new File(dir, name).toPath())));
			}
		// a stored login goes to the main tabs with the service bound and the chat session up
		app.storeLogin("Alice", "secret");
		shown(startApp());
		assertTrue(GlobalManager.getInstance().isServiceRunning());
	}

	// ---- log in

	@Test
	public void logInWithAccountAndPassword() throws Exception {
		Activity login = loginScreen("Bob", "pw1");
		assertEquals(UserPrefs.getUserId(ctx()), ((TextView) login.findViewById(R.id.EditText_Account_Name)).getText().toString());
		type(login, R.id.EditText_Account_Password, "pw1");
		// "Show password" keeps a text field (its keyboard), now showing what is typed
		check(login, R.id.CheckBox_Login_ShowPwd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((TextView) login.findViewById(R.id.EditText_Account_Password)).getInputType());
		click(login, R.id.Button_Login);
		shown(AppDriver.follow(login, 8000));
		assertTrue(UserPrefs.isLoggedIn(ctx()));
		assertEquals(AppUtils.md5String("pw1"), PreferenceUtil.getPreferences(ctx()).getString("password", null));
	}

	@Test
	public void logInRefusalsAndForgottenPassword() throws Exception {
		Activity login = loginScreen("Bob", "pw1");
		click(login, R.id.Button_Login);
		assertTrue(toast(R.string.login_has_no_name_or_password));
		type(login, R.id.EditText_Account_Password, "wrong");
		click(login, R.id.Button_Login);
		assertTrue(AppDriver.waitFor(() -> toast(R.string.login_fail_password_error_prompt), 5000));
		type(login, R.id.EditText_Account_Name, "1999999999");
		click(login, R.id.Button_Login);
		assertTrue(AppDriver.waitFor(() -> toast(R.string.login_fail_no_account_prompt), 5000));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(UserPrefs.isLoggedIn(ctx()));

		click(login, R.id.TextView_Forget_Password);
		Intent view = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.cardshare.example/mobile/card/sendresetsms.php", view.getDataString());
	}

	// ---- register

	@Test
	public void registerSendsActivationSmsAndLogsIn() throws Exception {
		Activity register = registerScreen();
		check(register, R.id.CheckBox_Agress_Privacy_Statement);
		type(register, R.id.EditText_Register_Name, "Carol");
		type(register, R.id.EditText_Register_Password, "pw3");
		// Android creates the service on its main thread; the screen binds it from its HTTP thread
		AppDriver.service(new Intent(ctx(), HuanhuanService.class));
		click(register, R.id.Button_Register_Next_Step);
		shown(AppDriver.follow(register, 8000));
		assertTrue(UserPrefs.isLoggedIn(ctx()));
		String lid = UserPrefs.getUserId(ctx());
		assertEquals(SMS_NUMBER, lastSms().getDestinationAddress());
		assertEquals("ACTIVATE " + lid, lastSms().getText());
		assertTrue(AppDriver.waitFor(() -> reported(lid, "0", "1"), 5000));
		// the radio reports the SMS sent; SmsSentReceiver tells the server (4)
		lastSms().getSentIntent().send(ctx(), Activity.RESULT_OK, null);
		assertTrue(AppDriver.waitFor(() -> toast(R.string.msg_bind_phone_success) && reported(lid, "4"), 5000));
		assertFalse(UserPrefs.isBindSmsSent(ctx()));
	}

	@Test
	public void registerRefusalsAndPrivacyStatement() throws Exception {
		Activity register = registerScreen();
		click(register, R.id.Button_Register_Next_Step);
		assertTrue(toast(R.string.privacy_statement_not_agree_prompt));
		check(register, R.id.CheckBox_Agress_Privacy_Statement);
		click(register, R.id.Button_Register_Next_Step);
		assertTrue(toast(R.string.register_no_display_name_prompt));
		type(register, R.id.EditText_Register_Name, "Dan");
		click(register, R.id.Button_Register_Next_Step);
		assertTrue(toast(R.string.register_no_display_password_prompt));
		type(register, R.id.EditText_Register_Password, "pw");
		check(register, R.id.CheckBox_Have_Invitation_Code);
		click(register, R.id.Button_Register_Next_Step);
		assertTrue(toast(R.string.register_no_invitation_code));
		type(register, R.id.EditText_Invitation_Code, "NOSUCHCODE");
		click(register, R.id.Button_Register_Next_Step);
		assertTrue(AppDriver.waitFor(() -> toast(R.string.invitation_code_error), 5000));
		assertFalse(UserPrefs.isLoggedIn(ctx()));

		click(register, R.id.TextView_User_Statement_Privacy);
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.WebView_PrivacyStatement)).getLastLoadedUrl());
		assertTrue(privacy.findViewById(R.id.Button_PrivacyStatement_Agree).performClick());
		assertFalse(privacy.isShowing());
	}

	// ---- migration

	@Test
	public void migrateOldAccountBySettingItsPassword() throws Exception {
		ctx().getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("userid", "1000000777").commit();
		Activity migration = startApp();
		assertEquals(LoginMigrationActivity.class, migration.getClass());
		assertEquals("1000000777", ((TextView) migration.findViewById(R.id.TextView_LoginMigration_Valronia)).getText().toString());
		type(migration, R.id.EditText_LoginMigration_NewPwd, "newpw");
		type(migration, R.id.EditText_LoginMigration_Pwd_Repeat, "newpw");
		click(migration, R.id.Button_LoginMigration_Confirm);
		Activity login = AppDriver.follow(migration, 5000);
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(toast(R.string.login_migration_success, "1000000777"));
		assertNull(ctx().getSharedPreferences("account", Context.MODE_PRIVATE).getString("userid", null));
		assertEquals("1000000777", ((TextView) login.findViewById(R.id.EditText_Account_Name)).getText().toString());
		type(login, R.id.EditText_Account_Password, "newpw");
		click(login, R.id.Button_Login);
		shown(AppDriver.follow(login, 8000));
	}

	@Test
	public void migrationRefusals() throws Exception {
		String lid = app.storeLogin("Eve", "pw");
		UserPrefs.saveUser(ctx(), null, null, null, null, null, null);
		ctx().getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("userid", lid).commit();
		Activity migration = startApp();
		click(migration, R.id.Button_LoginMigration_Confirm);
		assertTrue(toast(R.string.change_pwd_input_newpwd));
		type(migration, R.id.EditText_LoginMigration_NewPwd, "a");
		click(migration, R.id.Button_LoginMigration_Confirm);
		assertTrue(toast(R.string.change_pwd_repeat_newpwd));
		type(migration, R.id.EditText_LoginMigration_Pwd_Repeat, "b");
		click(migration, R.id.Button_LoginMigration_Confirm);
		assertTrue(toast(R.string.change_pwd_twopwd_differ));
		// the server refuses an account that has a password already, and the screen shows its message
		type(migration, R.id.EditText_LoginMigration_Pwd_Repeat, "a");
		click(migration, R.id.Button_LoginMigration_Confirm);
		assertTrue(waitToast("This account already has a password"));
		assertFalse(migration.isFinishing());
	}

	// ---- main tabs

	@Test
	public void mainTabsSwitchAndBadgesFollowBroadcasts() throws Exception {
		TabActivity tabs = mainTabs("Alice", "secret");
		String alice = UserPrefs.getUserId(ctx());
		assertEquals(MyInfoActivity.class, tab(tabs, R.id.Button_TabActivity_Edit_Card).getClass());
		assertEquals(FriendsActivity.class, tab(tabs, R.id.Button_TabActivity_Friend_List).getClass());
		assertEquals(MessageActivity.class, tab(tabs, R.id.Button_TabActivity_History_Record).getClass());
		assertEquals(ConferenceActivity.class, tab(tabs, R.id.Button_TabActivity_Conference).getClass());
		assertEquals(MainActivity.class, tab(tabs, R.id.Button_TabActivity_Share).getClass());

		TextView msgNum = (TextView) tabs.findViewById(R.id.TextView_TabActivity_Msg_Num);
		TextView inviteNum = (TextView) tabs.findViewById(R.id.TextView_TabActivity_Invite_Num);
		assertTrue(msgNum.getVisibility() != View.VISIBLE && inviteNum.getVisibility() != View.VISIBLE);
		// Bob writes to Alice: the history changes and the unread badge counts it
		String[] bob = otherUser("Bob");
		Client phone = chatAs(bob[0], "pw");
		Message m = Message.newMessage(2, "{\"content\":\"hello Alice\"}");
		m.setTo(alice);
		phone.send(m);
		assertTrue(AppDriver.waitFor(() -> msgNum.isShown() && "1".equals(msgNum.getText().toString()), 8000));
		// Bob asks Alice to be friends: the invitation badge counts it
		AppDriver.post("/valronia/sns/friendships/invitations/invite.htm", "token", bob[1], "target_lid", alice);
		assertTrue(AppDriver.waitFor(() -> inviteNum.isShown() && "1".equals(inviteNum.getText().toString()), 8000));
	}

	@Test
	public void exitFromMenu() throws Exception {
		TabActivity tabs = mainTabs("Alice", "secret");
		assertTrue(shadowOf(tabs).clickMenuItem(R.id.menu_exit));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx().getString(R.string.confirm_exit_msg), shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(tabs.isFinishing());
		assertNull(GlobalManager.getInstance());
		assertTrue(shadowOf((LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		assertEquals(HuanhuanService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertFalse(UserPrefs.isAutoStartApp(ctx()));
		assertTrue(UserPrefs.isLoggedIn(ctx()));
		// so the next boot starts nothing
		ctx().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}

	// ---- main screen

	@Test
	public void mainScreenSyncsOnOpenAndOpensSharePanels() throws Exception {
		String alice = app.storeLogin("Alice", "secret");
		String token = UserPrefs.getToken(ctx());
		String[] bob = otherUser("Bob"), dave = otherUser("Dave");
		// Dave and Alice are friends, Bob asks her and invites her to his gathering, she has one of her own ahead
		AppDriver.post("/valronia/sns/friendships/invitations/invite.htm", "token", token, "target_lid", dave[0]);
		AppDriver.post("/valronia/sns/friendships/invitations/invite.htm", "token", dave[1], "target_lid", alice);
		AppDriver.post("/valronia/sns/friendships/invitations/invite.htm", "token", bob[1], "target_lid", alice);
		long now = System.currentTimeMillis() / 1000;
		AppDriver.post("/valronia/gathering/publish.htm", "token", bob[1], "gathering", new JSONObject().put("title", "Bob's party").put("start_time", now + 3600)
				.put("end_time", now + 7200).put("friend_list", new JSONArray().put(new JSONObject().put("lid", alice))).toString());
		AppDriver.post("/valronia/gathering/publish.htm", "token", token, "gathering", new JSONObject().put("title", "Alice's talk").put("start_time", now + 3600)
				.put("end_time", now + 7200).toString());

		Activity tabs = startApp();
		assertTrue(AppDriver.waitFor(AccountJobsTest::connected, 8000));
		Activity main = AppDriver.currentTab((TabActivity) tabs);
		assertTrue(AppDriver.waitFor(() -> rows(InviteContract.CONTENT_URI, null) == 1 && rows(ConferenceInviteColumns.CONTENT_URI, null) == 1
				&& rows(FriendsContract.contentUri, "account_name = ?", dave[0]) == 1
				&& GlobalManager.getInstance().getGatheringManager().getFutureList().size() == 1, 8000));

		int[] buttons = { R.id.Button_ControlPanel_Share_Contact, R.id.Button_ControlPanel_Share_Photo, R.id.Button_ControlPanel_Share_Music,
				R.id.Button_ControlPanel_Share_Position, R.id.ImageButton_Main_Share_Card };
		Class<?>[] screens = { ShareDataActivity.class, ShareDataActivity.class, ShareDataActivity.class, MapViewActivity.class, MycardActivity.class };
		int[] shareTypes = { 1, 2, 3, -1, -1 };
		for (int i = 0; i < buttons.length; i++)
			assertEquals(shareTypes[i], open(main, buttons[i], screens[i]).getIntent().getIntExtra("share_type", -1));
	}

	// ---- settings

	@Test
	public void sensitivityAndReceiveTimeWindow() throws Exception {
		Activity settings = settings(mainTabs("Alice", "secret"));
		click(settings, R.id.RelativeLayout_Sensitivity);
		SeekBar bar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.adjust_sensitivity_seekbar);
		bar.setProgress(100);
		assertEquals(1.0f, PreferenceUtil.getSensitivity(ctx(), 2.0f), 0.001f);
		bar.setProgress(0);
		assertEquals(4.0f, PreferenceUtil.getSensitivity(ctx(), 2.0f), 0.001f);

		// A window around now, 0:00 to 23:59 (in a day's last two minutes, the next day's): the service
		// holds its connection and sets its alarm to the window's end.
		AppDriver.waitFor(() -> LocalTime.now().isBefore(LocalTime.of(23, 58)), 150000);
		ActivityController<ReceiveMessageTimeSlotSettingActivity> screen = timeSlots(settings);
		ListView list = (ListView) screen.get().findViewById(R.id.ListView_Time_Slot);
		pickTime(list, 1, 0, 0);
		pickTime(list, 2, 23, 59);
		pickTime(list, 1, 23, 59);
		assertTrue(toast(R.string.input_error_start_time));
		pickTime(list, 2, 0, 0);
		assertTrue(toast(R.string.input_error_stop_time));
		screen.pause().stop().destroy();// saved when the screen closes
		assertEquals("0-0", PreferenceUtil.getStartTime(ctx(), null));
		assertEquals("23-59", PreferenceUtil.getStopTime(ctx(), null));
		assertWindow(at(System.currentTimeMillis(), 23, 59), true);
		// An hour's window an hour or more away from now (1:00 after noon, 20:00 before): no connection
		// held, the alarm set to the window's next start.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? 20 : 1;
		screen = timeSlots(settings);
		list = (ListView) screen.get().findViewById(R.id.ListView_Time_Slot);
		pickTime(list, 1, hour, 0);
		pickTime(list, 2, hour + 1, 0);
		screen.pause().stop().destroy();
		long start = at(System.currentTimeMillis(), hour, 0);
		assertWindow(start < System.currentTimeMillis() ? start + 86400000L : start, false);
	}

	private static ActivityController<ReceiveMessageTimeSlotSettingActivity> timeSlots(Activity settings) {
		click(settings, R.id.RelativeLayout_Msg_Time_Slot);
		return Robolectric.buildActivity(ReceiveMessageTimeSlotSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
	}

	/** The service's alarm is set to the window's next edge, and it holds its connection (the wake lock) inside the window only. */
	private static void assertWindow(long alarm, boolean held) {
		assertEquals(alarm, shadowOf((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime, 2000);
		assertEquals(held, ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	private static long at(long now, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	private static void pickTime(ListView list, int row, int hour, int minute) {
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void changePassword() throws Exception {
		TabActivity tabs = mainTabs("Alice", "secret");
		Activity change = open(settings(tabs), R.id.RelativeLayout_Change_Password, ChangePasswordActivity.class);
		click(change, R.id.Button_Change_Pwd_Confirm);
		assertTrue(toast(R.string.change_pwd_input_oldpwd));
		type(change, R.id.EditText_Chagne_Pwd_OldPwd, "wrong");
		click(change, R.id.Button_Change_Pwd_Confirm);
		assertTrue(toast(R.string.change_pwd_input_newpwd));
		type(change, R.id.EditText_Chagne_Pwd_NewPwd, "secret2");
		click(change, R.id.Button_Change_Pwd_Confirm);
		assertTrue(waitToast("The old password is wrong"));
		assertFalse(change.isFinishing());
		type(change, R.id.EditText_Chagne_Pwd_OldPwd, "secret");
		click(change, R.id.Button_Change_Pwd_Confirm);
		assertTrue(waitToast("Password changed"));
		assertTrue(change.isFinishing());
		assertEquals(AppUtils.md5String("secret2"), PreferenceUtil.getPreferences(ctx()).getString("password", null));
		assertEquals("0", AppDriver.post("/valronia/manager/account/login.htm", "lid", UserPrefs.getUserId(ctx()), "password", AppUtils.md5String("secret2")).getString("rc"));
	}

	@Test
	public void updateFeedbackAboutPrivacyAndMoreSoftware() throws Exception {
		Activity settings = settings(mainTabs("Alice", "secret"));
		click(settings, R.id.RelativeLayout_Upgrade);
		assertTrue(AppDriver.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && ctx().getString(R.string.upgrade_none).equals(shadowOf(d).getTitle().toString());
		}, 5000));
		assertEquals("This is the latest version.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// a server that holds a newer release offers it, to be put off
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		app.server.setVersions("99.0", null);
		click(settings, R.id.RelativeLayout_Upgrade);
		assertTrue(AppDriver.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && ctx().getString(R.string.upgrade_found, "99.0").equals(shadowOf(d).getTitle().toString());
		}, 5000));
		assertEquals(ctx().getString(R.string.upgrade_later), ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

		Activity feedback = open(settings, R.id.RelativeLayout_Suggest, FeedbackActivity.class);
		type(feedback, R.id.feedback_edit_text, "   ");
		click(feedback, R.id.send);
		assertTrue(toast(R.string.feedback_send_none));
		type(feedback, R.id.feedback_edit_text, "Nice app");
		click(feedback, R.id.send);
		assertTrue(AppDriver.waitFor(() -> toast(R.string.feedback_send_success), 5000));
		assertTrue(feedback.isFinishing());

		Activity about = open(settings, R.id.RelativeLayout_About_Valronia, AboutActivity.class);
		TextView version = (TextView) about.findViewById(R.id.huanhuan_version);
		assertEquals(ctx().getString(R.string.version) + "  " + AppUtils.getAppVersionName(ctx(), AboutActivity.class), version.getText().toString());
		assertTrue(version.performClick());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1:" + app.server.getHttpPort()));

		Activity privacy = open(settings, R.id.RelativeLayout_Privacy_Statement, PrivacyStatementActivity.class);
		assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.wv)).getLastLoadedUrl());
		click(privacy, R.id.agree);
		assertTrue(privacy.isFinishing());

		Activity more = open(settings, R.id.RelativeLayout_More_Software, MoreSoftwareActivity.class);
		assertEquals("http://127.0.0.1:" + app.server.getHttpPort() + "/examplecorp/advert.htm?type=1&token=" + UserPrefs.getToken(ctx()),
				shadowOf((WebView) more.findViewById(R.id.WebView_More_Software)).getLastLoadedUrl());
	}

	@Test
	public void bindPhoneBySms() throws Exception {
		Device.sim(false);
		Activity login = loginScreen("Frank", "pw");
		String lid = UserPrefs.getUserId(ctx());
		type(login, R.id.EditText_Account_Password, "pw");
		click(login, R.id.Button_Login);
		Activity myInfo = tab(shown(AppDriver.follow(login, 8000)), R.id.Button_TabActivity_Edit_Card);
		// the edit button waits for the profile to load
		assertTrue(AppDriver.waitFor(() -> MyInfoHelper.getCurrentUserId() != null && MyInfoHelper.getCurrentUserId().length() >= 5, 5000));
		Activity edit = open(myInfo, R.id.Button_Edit, EditMyInfoActivity.class);
		Activity bind = open(edit, R.id.MyInfoRelativeLayout_Myinfo_Mobile, BindPEActivity.class);
		assertEquals(3, bind.getIntent().getIntExtra("bind_type", 0));
		click(bind, R.id.Button_Bind_My_Phone);
		assertTrue(toast(R.string.register_no_simcard));
		Device.sim(true);
		click(bind, R.id.Button_Bind_My_Phone);
		assertEquals(SMS_NUMBER, lastSms().getDestinationAddress());
		assertEquals("BIND " + lid, lastSms().getText());
		assertTrue(toast(R.string.msg_after_bind_phone));
		assertTrue(bind.isFinishing());
		assertTrue(UserPrefs.isBindSmsSent(ctx()));
	}

	// ---- log out

	@Test
	public void logOutFromMyInfo() throws Exception {
		TabActivity tabs = mainTabs("Alice", "secret");
		Activity myInfo = tab(tabs, R.id.Button_TabActivity_Edit_Card);
		click(myInfo, R.id.Button_Setting_Logout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx().getString(R.string.logout_msg), shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.waitFor(() -> myInfo.isFinishing() && tabs.isFinishing(), 3000));
		assertFalse(UserPrefs.isLoggedIn(ctx()));
		assertNull(GlobalManager.getInstance());
		assertTrue(shadowOf((LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		assertEquals(HuanhuanService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(LoginActivity.class, startApp().getClass());
	}

	// ---- low memory

	@Test
	public void lowMemoryPrompt() throws Exception {
		mainTabs("Alice", "secret");
		QKApplication application = (QKApplication) RuntimeEnvironment.getApplication();
		for (int button : new int[] { R.id.Button_Cancel, R.id.Button_Confirm }) {
			application.onLowMemory();
			shadowOf(Looper.getMainLooper()).idle();
			View prompt = QKApplication.getLowMemoryView(application);
			assertTrue(prompt.isAttachedToWindow());
			assertTrue(prompt.findViewById(button).performClick());
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(prompt.isAttachedToWindow());
			assertEquals(button == R.id.Button_Cancel, GlobalManager.getInstance() != null);
		}
		assertEquals(HuanhuanService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
