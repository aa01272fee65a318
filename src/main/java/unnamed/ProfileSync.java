/*
 * Runs two background server tasks, fetching and uploading a profile, with the profileTask and
 * uploadTask fields allowing at most one of each at a time. Both need a context, network access
 * and a stored token. release drops the listener, removes queued handler messages and cancels both
 * tasks.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

public class ProfileSync {

	Context context = null;
	boolean skipFetch = false;
	int retryCount = 0;
	ContactSyncTask profileTask = null;
	ContactSyncTask uploadTask = null;
	boolean forceRefresh = false;
	private boolean active = true;

	String pendingToken = null;
	long lastUpdateTime = -1;
	private UserManager listener = null;
	Handler handler = new GalleryMessageHandler(this);

	public ProfileSync(Context ctx, UserManager listener) {
		context = ctx;
		this.listener = listener;
	}

	/**
	 * Null becomes "" so the listener's user info (via setEndTime) and the stored prefs both get a
	 * non-null string.
	 */
	final void updatePhone(String phone) {
		if (phone == null) {
			phone = ""; // Treat null as empty.
		}

		if (listener != null) {
			ConferenceFormData userInfo = listener.getUserInfo();
			if (userInfo != null) {
				userInfo.setEndTime(phone);
			}
		}

		UserPrefs.savePhone(context, phone);
	}

	public void cancelUpload() {
		if (uploadTask != null) {
			uploadTask.cancel();
			uploadTask = null;

		}
	}

	/**
	 * Message 3 is removed and forceRefresh recorded even when a fetch is already running. Passing
	 * enabled=true clears skipFetch. refresh=true sends timestamp "0"; otherwise the stored self
	 * update time is sent, or "0" when it is blank.
	 */
	public void fetchProfile(boolean enabled, boolean refresh) {

		handler.removeMessages(3);

		forceRefresh = refresh;
		if (profileTask != null)
			return;

		if (enabled)
			skipFetch = false;
		if (skipFetch || context == null)
			return;

		if (!AppUtils.isNetworkAvailable(context))
			return;

		String url = "/valronia/manager/vcard/get_profile.htm";
		String token = UserPrefs.getToken(context);
		if (token == null)
			return;

		String timestamp = "0";
		if (!refresh) {
			timestamp = ContactDbHelper.getSelfUpdateTime(context);
			if (AppUtils.isBlank(timestamp)) {
				timestamp = "0";
			}
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("timestamp", timestamp);
		params.put("ver", "1.7");
		profileTask = new ContactSyncTask(this, url, params, context, true);
		profileTask.start();

	}

	/**
	 * Returns false without starting when an upload is running, there is no context, network or
	 * token, or no profile text even after falling back to the stored card info; true means
	 * started, not finished.
	 */
	public boolean uploadProfile(String profile, TaskListener callback) {
		if (uploadTask != null)
			return false;

		if (context == null || !AppUtils.isNetworkAvailable(context))
			return false;

		String url = "/valronia/manager/vcard/upload_profile.htm";
		String token = UserPrefs.getToken(context);
		if (token == null)
			return false;

		if (AppUtils.isBlank(profile))
			profile = ContactDbHelper.getSelfCardInfo(context);

		if (AppUtils.isBlank(profile))
			return false;

		String timestamp = ContactDbHelper.getSelfUpdateTime(context);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("timestamp", timestamp);
		params.put("profile_info", profile);
		uploadTask = new ContactSyncTask(this, url, params, context, false);
		if (callback != null) {
			uploadTask.setListener(callback);
		}
		uploadTask.start();

		return true;
	}

	public void release() {
		listener = null;
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(2);
		handler.removeMessages(4);

		if (profileTask != null) {
			profileTask.cancel();
			profileTask = null;
		}
		if (uploadTask != null) {
			uploadTask.cancel();
			uploadTask = null;
		}

	}
}
