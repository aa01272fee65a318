package com.valronia.huanhuan.android.activity;

import android.app.Activity;
import android.app.TabActivity;

import com.valronia.huanhuan.android.activity.ui.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the replacement servers, from its launcher, following
 * the activities it starts; prints what each screen shows and writes target/screens/N-Name.png.
 * With -Dapp.login=NAME:PASSWORD an account is registered and its login stored first.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.login=Alice:secret]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		AppDriver app = new AppDriver().start();
		System.out.println("servers: http 127.0.0.1:" + app.server.getHttpPort() + ", chat 127.0.0.1:" + app.server.getChatPort());
		String login = System.getProperty("app.login", "");
		if (login.contains(":"))
			System.out.println("stored login: " + app.storeLogin(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1)));
		Activity screen = AppDriver.launch(SplashActivity.class, null);
		for (int n = 1; screen != null && n <= 3; n++) {
			AppDriver.waitFor(() -> false, 1000);
			File png = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
			AppDriver.screenshot(screen, png);
			System.out.println("== " + screen.getClass().getSimpleName() + " (" + png + ")");
			for (String text : AppDriver.texts(screen))
				System.out.println("   " + text);
			screen = screen instanceof TabActivity ? AppDriver.currentTab((TabActivity) screen) : AppDriver.follow(screen, 3000);
		}
		app.stop();
	}
}
