package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valronia.huanhuan.android.activity.ui.LoginActivity;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started from its launcher goes to the login screen, or with a stored login to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final AppDriver app = new AppDriver();

	@Before
	public void setUp() throws Exception {
		app.start();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	@Test
	public void freshInstallReachesLogin() throws Exception {
		Activity next = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		assertEquals(LoginActivity.class, next.getClass());
	}

	@Test
	public void storedLoginReachesMainTabs() throws Exception {
		app.storeLogin("Alice", "secret");
		Activity next = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		assertEquals(MainTabActivity.class, next.getClass());
	}
}
