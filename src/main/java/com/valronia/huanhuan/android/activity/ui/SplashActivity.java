/*
 * Startup screen that prepares local files and decides where the app goes next. onCreate queues
 * two messages to SplashHandler, 2 after 10 ms and 1 after 600 ms, and onDestroy removes both so
 * neither arrives late. checkAppVersion clears old card caches and records the version.
 * routeByLoginState resumes a saved session, opens login migration, or leaves loggedIn false.
 * copyAssetFiles copies bundled card template assets into app storage once. Static accessors
 * expose these steps and their results to other classes, and onStart and onStop bracket a Flurry
 * session.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.service.HuanhuanService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.GlobalManager;
import unnamed.PreferenceUtil;
import unnamed.SplashHandler;
import unnamed.SplashTask;
import unnamed.StoragePaths;
import unnamed.UserPrefs;

public class SplashActivity extends BaseActivity {
	

	private boolean loggedIn = false;
	/**
	 * Pairs of asset name and destination name. The empty pair ends the list and must stay last,
	 * because copyAssetFiles stops at it.
	 */
	private static final String[][] assetFiles = {
		{"desc.json","desc.json"},
		{"avatar_frame", "avatar_frame"},
		{"avatar_mask", "avatar_mask"},
		{"bk", "bk"},
		{"cardthumbnail.jpg", "cardthumbnail.jpg"},
		{"",""}
	};
	
	Handler handler = new SplashHandler(this);
	
	/**
	 * Copies every listed asset in order; it returns false only for a null context.
	 */
	public static boolean copyAssetFiles(Context context) {
		if (context == null) {
			return false;
		}
		for (int i = 0; !assetFiles[i][0].equals(""); i++) {
			copyAssetFile(context, assetFiles[i][0], assetFiles[i][1]);
		}
		return true;
	}
	
	private static boolean copyAssetFile(Context context,String sourceName,String destName) {
		AssetManager assetManager = context.getAssets();
		if(assetManager == null) {
			return true;
		}
		InputStream myInput = null;
		FileOutputStream myOutput = null;
		try {
			// The folder part of destName, up to and including its last slash, is also prefixed to
			// the asset name. For "desc.json", lastIndexOf gives -1, so the prefix is empty and
			// the name is unchanged.
			String prePath=destName.substring(0,destName.lastIndexOf("/")+1);
			sourceName  = prePath.concat(sourceName);
			destName= "/data/data/com.valronia.huanhuan.android.activity/cardtemplate/".concat(destName);
			File file = new File(destName);
			// A non-empty existing file counts as already copied, so each asset is copied once.
			if (file.exists() && file.length() != 0) {
				return true;
			}
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file.createNewFile();
			myInput = assetManager.open(sourceName);
			// The stream opens in append mode, but the file is empty at this point, so it ends up
			// holding just the asset.
			myOutput = new FileOutputStream(destName, true);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) != -1) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
			// A partial copy is not kept, or it would be taken for a whole one next time.
			new File(destName).delete();
			return false;
		} finally {
			try {
				if (myInput != null) myInput.close();
				if (myOutput != null) myOutput.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}
	
	private int savedVersion = 0;
	/**
	 * Keeps the previously saved version code in savedVersion for later readers, and stores the
	 * running version whenever it differs.
	 */
	private void checkAppVersion() {
		int oldVersionCode = UserPrefs.getVersionCode(this);
		int newVersionCode = AppUtils.getVersionCode(this);
		savedVersion = oldVersionCode;
		// clear the card caches left by versions before 28
		if (oldVersionCode < 28) {
			FileUtils.deleteDirectory(StoragePaths.cardCacheDir);
			FileUtils.deleteDirectory(StoragePaths.cardTemplateDir);
			AppUtils.clearCardTemplates();
		}
		if (newVersionCode != oldVersionCode) {
			UserPrefs.saveVersionCode(this, newVersionCode);
		}	
	}
	

	/**
	 * Decides the route at startup. A saved password and token resume the session unless a forced
	 * login is set; otherwise an old "account" user id with no current one sends the user to
	 * LoginMigrationActivity; otherwise loggedIn stays false.
	 */
	private void routeByLoginState() {
		SharedPreferences preference = PreferenceUtil.getPreferences(this);
		String password = preference.getString("password", null);
		String sessionKey = preference.getString("token", null);
		String userId = preference.getString("userid", null);
		SharedPreferences oldPreference = this.getSharedPreferences("account", Context.MODE_PRIVATE);
		String oldUserId = oldPreference.getString("userid", null);

		boolean isForceLogin = UserPrefs.isForceLogin(this);
		// Runs before the branching, so first-start reporting happens on every route.
		this.reportFirstStart();

		if (!isForceLogin  && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(sessionKey)) {
			// if the user is already logined, then login back.
			
			loggedIn = true;
			Intent startIntent = new Intent(this, HuanhuanService.class);
			this.startService(startIntent);
			
			GlobalManager manager = GlobalManager.getInstance();
			if (manager != null) {
				manager.startService();
			}
			
			if (!UserPrefs.isAutoStartApp(this)) {
				UserPrefs.setAutoStartApp(this, true);
			}
		
		} else if (!AppUtils.isBlank(oldUserId) && AppUtils.isBlank(userId)) {
			Intent intent = new Intent();
			intent.setClass(this, LoginMigrationActivity.class);
			this.startActivity(intent);
			this.finish();
		} else {
			loggedIn = false;
		}
			
	}
	
	
	/**
	 * Posts device parameters to the first-start endpoint on a SplashTask whenever the app's
	 * version name differs from the saved one.
	 */
	private void reportFirstStart() {
		String savedVersionName = UserPrefs.getVersionName(this);
		String appVersionName = AppUtils.getAppVersionName(this, LoginActivity.class);
		if (appVersionName != null
			&& !appVersionName.equals(savedVersionName)) {
			HashMap<String,String> params = new HashMap<String,String>();
			AppUtils.putDeviceParams(this, params, SplashActivity.class);			
			SplashTask task = new SplashTask(this, "/valronia/manager/account/first_start.htm", params, this);
			task.start();			
		} 
		
	}


	@Override
	public void onBackPressed() {
		// Back from the splash also destroys GlobalManager before the activity closes.
		GlobalManager manager = GlobalManager.getInstance();
		if (manager != null) {
			manager.destroy();
		}
		super.onBackPressed();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNetworkHelper();		
		setContentView(R.layout.activity_splash);
		handler.sendEmptyMessageDelayed(2, 10);
		handler.sendEmptyMessageDelayed(1, 600);
	}


	@Override
	protected void onDestroy() {
		handler.removeMessages(1);
		handler.removeMessages(2);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        
        SharedPreferences sp = PreferenceUtil.getPrefs(
        		this, "SettingInformation");
        // The flag defaults to true, so the event is logged on the first launch only and then
        // cleared.
        if (sp.getBoolean("first_open_app", true)) {
            FlurryAgent.logEvent("FirstOpenApp");
            sp.edit().putBoolean("first_open_app", false).commit();
        }
    }


	@Override
	protected void onStop() {
		super.onStop();
        FlurryAgent.onEndSession(this);
	}

	public static boolean isLoggedIn(SplashActivity activity) {
		return activity.loggedIn;
	}

	public static void invokeCheckAppVersion(SplashActivity activity) {
		activity.checkAppVersion();
	}

	public static void invokeRouteByLoginState(SplashActivity activity) {
		activity.routeByLoginState();
	}

	public static int getSavedVersion(SplashActivity activity) {
		return activity.savedVersion;
	}

}
