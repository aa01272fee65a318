package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.ui.LoginActivity;
import com.valronia.huanhuan.android.activity.ui.LoginMigrationActivity;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import unnamed.AppUtils;
import unnamed.GlobalManager;
import unnamed.UserPrefs;

/** Issue 12: start, log in, register, main tabs, settings and log out, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private final AppDriver app = new AppDriver();

	@Before
	public void setUp() throws Exception {
		app.start();
	}

	@After
	public void tearDown() throws Exception {
		if (GlobalManager.getInstance() != null)
			GlobalManager.getInstance().destroy();
		app.stop();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static boolean toast(int resId) {
		return ShadowToast.showedToast(ctx().getString(resId));
	}

	private static boolean connected() {
		GlobalManager g = GlobalManager.getInstance();
		return g != null && g.getConnectionState() == 2;
	}

	/** The login screen of an account that the server knows and this phone has logged out of. */
	private Activity loginScreen(String name, String password) throws Exception {
		app.storeLogin(name, password);
		UserPrefs.clearLoginInfo(ctx());
		Activity login = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		assertEquals(LoginActivity.class, login.getClass());
		return login;
	}

	// ---- 1. first start

	@Test
	public void firstStartReportsVersionCopiesAssetsAndRoutesToLogin() throws Exception {
		Activity next = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		assertEquals(LoginActivity.class, next.getClass());
		String version = AppUtils.getAppVersionName(ctx(), SplashActivity.class);
		// first_start.htm answered OK: the version name is kept, so the next start doesn't report again
		assertTrue(AppDriver.waitFor(() -> version.equals(UserPrefs.getVersionName(ctx())), 5000));
		for (String name : new String[] { "desc.json", "avatar_frame", "avatar_mask", "bk", "cardthumbnail.jpg" }) {
			File copy = new File("/data/data/com.valronia.huanhuan.android.activity/cardtemplate/" + name);
			try (InputStream in = ctx().getAssets().open(name)) {
				assertTrue(name, java.util.Arrays.equals(in.readAllBytes(), Files.readAllBytes(copy.toPath())));
			}
		}
	}

	@Test
	public void storedLoginStartsServiceAndChatSession() throws Exception {
		app.storeLogin("Alice", "secret");
		Activity next = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		assertEquals(MainTabActivity.class, next.getClass());
		assertTrue(GlobalManager.getInstance().isServiceRunning());
		assertTrue(AppDriver.waitFor(AccountJobsTest::connected, 8000));
	}

	@Test
	public void oldFormatAccountRoutesToMigration() throws Exception {
		ctx().getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("userid", "1000000777").commit();
		Activity next = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		assertEquals(LoginMigrationActivity.class, next.getClass());
	}

	// ---- 2. log in

	@Test
	public void logInWithAccountAndPassword() throws Exception {
		Activity login = loginScreen("Bob", "pw1");
		String lid = UserPrefs.getUserId(ctx());
		assertEquals(lid, ((TextView) login.findViewById(R.id.EditText_Account_Name)).getText().toString());
		type(login, R.id.EditText_Account_Password, "pw1");
		login.findViewById(R.id.Button_Login).performClick();
		Activity next = AppDriver.follow(login, 8000);
		assertEquals(MainTabActivity.class, next.getClass());
		assertTrue(UserPrefs.isLoggedIn(ctx()));
		for (int i = 0; i < 10; i++) { AppDriver.waitFor(() -> false, 500); System.out.println("STATE " + GlobalManager.getInstance().getConnectionState()); }
		assertEquals(AppUtils.md5String("pw1"), PreferenceUtilPassword());
		assertTrue(AppDriver.waitFor(AccountJobsTest::connected, 8000));
	}

	private static String PreferenceUtilPassword() {
		return unnamed.PreferenceUtil.getPreferences(ctx()).getString("password", null);
	}

	@Test
	public void logInRefusals() throws Exception {
		Activity login = loginScreen("Bob", "pw1");
		type(login, R.id.EditText_Account_Password, "");
		login.findViewById(R.id.Button_Login).performClick();
		assertTrue(toast(R.string.login_has_no_name_or_password));

		type(login, R.id.EditText_Account_Password, "wrong");
		login.findViewById(R.id.Button_Login).performClick();
		assertTrue(AppDriver.waitFor(() -> toast(R.string.login_fail_password_error_prompt), 5000));

		type(login, R.id.EditText_Account_Name, "1999999999");
		login.findViewById(R.id.Button_Login).performClick();
		assertTrue(AppDriver.waitFor(() -> toast(R.string.login_fail_no_account_prompt), 5000));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!UserPrefs.isLoggedIn(ctx()));
	}

	@Test
	public void forgotPasswordOpensResetPage() throws Exception {
		Activity login = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		login.findViewById(R.id.TextView_Forget_Password).performClick();
		Intent view = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.cardshare.example/mobile/card/sendresetsms.php", view.getDataString());
	}

	// ---- 3. register

	@Test
	public void registerNewAccount() throws Exception {
		Activity login = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		login.findViewById(R.id.Button_Titlebar_Register).performClick();
		Activity register = AppDriver.follow(login, 3000);
		assertEquals(RegisterActivity.class, register.getClass());
		((CheckBox) register.findViewById(R.id.CheckBox_Agress_Privacy_Statement)).setChecked(true);
		type(register, R.id.EditText_Register_Name, "Carol");
		type(register, R.id.EditText_Register_Password, "pw3");
		System.out.println("REG gm0=" + GlobalManager.getInstance());
		register.findViewById(R.id.Button_Register_Next_Step).performClick();
		for (int i = 0; i < 8; i++) { Thread.sleep(100); System.out.println("REG gm=" + GlobalManager.getInstance() + " svc=" + (GlobalManager.getInstance() == null ? null : GlobalManager.getInstance().getService())); }
		Activity next = AppDriver.follow(register, 8000);
		Thread t = RegisterActivity.getLoginTask((RegisterActivity) register);
		System.out.println("REG thread " + t.getState()); for (StackTraceElement e : t.getStackTrace()) System.out.println("   " + e);
		unnamed.LoginTask2 lt = RegisterActivity.getLoginTask((RegisterActivity) register);
		System.out.println("REG err=" + lt.getErrorCode() + " rc=" + lt.getResultCode() + " tok=" + lt.getToken() + " svc=" + GlobalManager.getInstance().getService() + " running=" + GlobalManager.getInstance().isServiceRunning());
		Thread x = new Thread(() -> { try { GlobalManager.getInstance().startService(); System.out.println("REG ok"); } catch (Throwable e) { e.printStackTrace(System.out); } });
		x.start(); x.join();
		System.out.println("REG toasts=" + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast() + " task=" + RegisterActivity.getLoginTask((RegisterActivity) register) + " gm=" + GlobalManager.getInstance() + " bound=" + (GlobalManager.getInstance() == null ? null : GlobalManager.getInstance().getServiceData()));
		assertEquals(MainTabActivity.class, next.getClass());
		assertTrue(UserPrefs.isLoggedIn(ctx()));
		assertTrue(AppDriver.waitFor(AccountJobsTest::connected, 8000));
	}

	// ---- 4. migration

	@Test
	public void migrateOldAccountBySettingItsPassword() throws Exception {
		ctx().getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("userid", "1000000777").commit();
		Activity migration = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		assertEquals("1000000777", ((TextView) migration.findViewById(R.id.TextView_LoginMigration_Valronia)).getText().toString());
		type(migration, R.id.EditText_LoginMigration_NewPwd, "newpw");
		type(migration, R.id.EditText_LoginMigration_Pwd_Repeat, "newpw");
		migration.findViewById(R.id.Button_LoginMigration_Confirm).performClick();
		Activity login = AppDriver.follow(migration, 5000);
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(ShadowToast.showedToast(ctx().getString(R.string.login_migration_success, "1000000777")));
		assertEquals("1000000777", ((TextView) login.findViewById(R.id.EditText_Account_Name)).getText().toString());
		type(login, R.id.EditText_Account_Password, "newpw");
		login.findViewById(R.id.Button_Login).performClick();
		assertEquals(MainTabActivity.class, AppDriver.follow(login, 8000).getClass());
	}
}
