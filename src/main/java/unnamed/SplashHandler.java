/*
 * Runs the splash screen's start-up work on message 2, and on message 1 routes away from the
 * splash screen.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.LoginActivity;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;

public class SplashHandler extends Handler {

	final SplashActivity activity;
	
	public SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// redirect to login page or main tabs
		if(1 == msg.what) {
			// Either way the splash activity finishes after starting the next screen, so back
			// navigation does not return to it.
			if (!SplashActivity.isLoggedIn(activity)) {
				Intent loginActivity = new Intent(activity,
						LoginActivity.class);
				activity.startActivity(loginActivity);
				activity.finish();
			} else {
				Intent mainActivity = new Intent(activity,
						MainTabActivity.class);
				activity.startActivity(mainActivity);
				activity.finish();
			}
		} else if(2 == msg.what) {
			AppUtils.clearFriendSyncTimestamps(activity
					.getApplicationContext(), false);
	
			SplashActivity.invokeCheckAppVersion(activity);
	
			SplashActivity.copyAssetFiles(activity
					.getApplicationContext());
			
			SplashActivity.invokeRouteByLoginState(activity);
			
			// A saved version below 29 triggers a rebuild of the pinyin index: 28 rebuilds and 29
			// skips.
			int lastVersionCode = SplashActivity.getSavedVersion(activity);		
			
			// rebuild pinyin index
			if(lastVersionCode < 29) {
				FriendListHelper.rebuildPinyinIndex(activity.getApplicationContext());
			}

			AppUtils.clearAllCaches(this.activity.getApplicationContext());
		}
	}

}
