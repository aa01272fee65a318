package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valronia.huanhuan.android.activity.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks the server for a newer version of the app and downloads and installs its apk. A check
 * started by the user shows its progress and also says when there is nothing newer.
 */
public class UpgradeManager {

	Context context;
	Handler handler = new ApkDownloadHandler(this);
	/** The running check request or apk download. */
	CancellableWorker updateTask;
	ProgressDialog checkDialog;
	ProgressDialog downloadDialog;
	Dialog upgradeDialog;
	boolean userInitiated;
	private String downloadUrl;

	public UpgradeManager(Activity activity) {
		this.context = activity;
	}

	public void checkUpdate(boolean userInitiated) {
		if (context == null || (updateTask != null && updateTask.isAlive())) {
			return;
		}
		this.userInitiated = userInitiated;
		if (userInitiated) {
			checkDialog = ProgressDialog.show(context, null,
					context.getString(R.string.upgrade_checking), true, true,
					new CancelDialogListener(this));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", UserPrefs.getToken(context));
		AppUtils.putDeviceParams(context, params, context.getClass());
		updateTask = new ConferenceRequest(this, "/valronia/manager/version/check_update.htm",
				params, context);
		updateTask.start();
	}

	/**
	 * Reads the check reply: a newer version posts message 2 (the upgrade dialog), anything else
	 * posts message 3 (nothing newer) when the user asked.
	 */
	public void checkVersion(String json) {
		updateTask = null;
		UpdateInfo info = new UpdateInfo();
		if (info.parse(json) && isNewer(info.getVersion(), currentVersion())) {
			downloadUrl = info.getDownloadUrl();
			String title = context == null ? info.getVersion()
					: context.getString(R.string.upgrade_found, info.getVersion());
			Message msg = handler.obtainMessage(2,
					new ListItem(this, title, info.getDescription(), info.getForceUpdate() == 1));
			handler.sendMessage(msg);
		} else if (userInitiated && json != null) {
			handler.sendMessage(handler.obtainMessage(3, info.getMessage()));
		}
	}

	private String currentVersion() {
		return context == null ? null : AppUtils.getAppVersionName(context, context.getClass());
	}

	/** Compares dotted versions part by part as numbers, e.g. 1.10 is newer than 1.9. */
	private static boolean isNewer(String offered, String current) {
		if (AppUtils.isBlank(offered)) {
			return false;
		}
		if (AppUtils.isBlank(current)) {
			return true;
		}
		String[] a = offered.trim().split("\\.");
		String[] b = current.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toNumber(a[i]) : 0;
			int y = i < b.length ? toNumber(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int toNumber(String part) {
		try {
			return Integer.parseInt(part.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A forced update offers only the download or leaving the app; otherwise it can be put off.
	 */
	public void showUpgradeDialog(boolean force, String title, String subtitle) {
		if (context == null || upgradeDialog != null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(subtitle)
				.setCancelable(!force)
				.setPositiveButton(R.string.upgrade_now, new SdcardCheckClickListener(this, downloadUrl));
		if (force) {
			builder.setNegativeButton(R.string.upgrade_exit, new ExitOnClickListener(this, true));
		} else {
			builder.setNegativeButton(R.string.upgrade_later, new NoOpClickListener2(this));
		}
		upgradeDialog = builder.create();
		upgradeDialog.setOnDismissListener(new DialogDismissClear(this));
		upgradeDialog.show();
	}

	public void showNoUpgradeDialog(String message) {
		if (context == null || upgradeDialog != null) {
			return;
		}
		upgradeDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.upgrade_none)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new NoOpClickListener2(this))
				.create();
		upgradeDialog.setOnDismissListener(new DialogDismissReset(this));
		upgradeDialog.show();
	}

	/** Downloads the apk from url to the card share folder; message 5 then installs it. */
	public void downloadApk(String url) {
		if (context == null || AppUtils.isBlank(url)) {
			return;
		}
		if (updateTask != null) {
			updateTask.cancel();
		}
		downloadDialog = new ProgressDialog(context);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		downloadDialog.setMessage(context.getString(R.string.upgrade_downloading));
		downloadDialog.setOnCancelListener(new CancelDialogListener(this));
		downloadDialog.show();
		FileUtils.ensureDirectory(StoragePaths.rootDir);
		updateTask = new UploadProgressTask(this, url,
				new File(StoragePaths.rootDir, "HuanHuan.apk").getAbsolutePath());
		updateTask.start();
	}

	public void release() {
		if (updateTask != null) {
			updateTask.cancel();
			updateTask = null;
		}
		AppUtils.dismissDialog(checkDialog);
		AppUtils.dismissDialog(downloadDialog);
		AppUtils.dismissDialog(upgradeDialog);
		checkDialog = null;
		downloadDialog = null;
		upgradeDialog = null;
		handler.removeCallbacksAndMessages(null);
		context = null;
	}
}
