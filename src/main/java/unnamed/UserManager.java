/*
 * Starts the user's background sync tasks: contact upload, friend roster fetch, conference invite
 * request and friend invitation request, all sharing one task listener and one handler. Account
 * values come from a ConferenceFormData: its start time holds the token, its description the user
 * id and its location the password. Flags and task fields keep a second upload, conference-invite
 * request or invitation request from starting while an earlier one is recorded. This class only
 * ever sets them, and getRoster2 only reads rosterBusy.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class UserManager {
	final Context context;
	private final ConferenceFormData userInfo = new ConferenceFormData();
	int pageIndex = 0;
	private long rosterTimestamp;
	MessageRequestTask conferenceInviteTask;
	InviteSyncTask invitationTask = null;
	TaskListener taskCallback = new MessageSendCallback(this);
	boolean rosterBusy = false; // 是否正在同步好友数据
	Handler handler = new ServiceMessageHandler(this);
	boolean contactsUploading = false;
	
	public UserManager(Context context) {
		this.context = context;
	}

	final void uploadContacts(boolean fetchAll) {
		// Nothing happens while an earlier upload is flagged. Otherwise a queued message 1 is
		// removed from the handler before the new upload starts.
		if (userInfo != null && !contactsUploading) {
			handler.removeMessages(1);
			AppUtils.debugLog("UserManager", "uploadContacts");
			ContactsUploadTask contactTask = new ContactsUploadTask(context, userInfo.getStartTime(),
					userInfo.getDescription(), fetchAll);
			contactTask.setData("1");
			contactTask.setListener(taskCallback);
			contactTask.start();
			contactsUploading = true;
		}
	}

	/**
	 * Clears the user info and roster timestamp, leaving the task fields and busy flags as they
	 * are.
	 */
	public void resetUserInfo() {
		userInfo.clear();
		rosterTimestamp = 0;
	}

	public synchronized void getRoster2(String pullType, boolean forced) {
		if (!rosterBusy) {
			AppUtils.debugLog("UserManager", "getRoster()");
			if (userInfo != null) {
				FriendsSyncTask friendsTask = new FriendsSyncTask(context, userInfo.getStartTime(), pullType, false);
				friendsTask.setData("5");
				friendsTask.setListener(taskCallback);
				// pullType is passed on unchanged, and forced sets fetch-all on the task.
				friendsTask.setFetchAll(forced);
				friendsTask.start();
			}
		}
	}
	
	public void getRosterDefault(boolean forced) {
		getRoster2("4", forced);
	}

	public synchronized void getConferenceInvites() {
		if (conferenceInviteTask == null) {
			String token = UserPrefs.getToken(context);
			// A request starts only when none is held and a token is stored. The sync timestamp
			// defaults to 0 when the preference is absent.
			if (token != null) {
				String timestamp = PreferenceUtil.getString(
						context, "SettingInformation", "timestamp_get_conference_invites", "0");
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("timestamp", timestamp);
				params.put("status", "2");
				conferenceInviteTask = new MessageRequestTask("/valronia/gathering/friend_invite.htm", params,
						context, handler, 10, null);
				conferenceInviteTask.start();
			}
		}
	}

	public void resetAndUpload(boolean forced) {
		// Paging is reset even when the upload is then skipped because one is already flagged.
		pageIndex = 0;
		uploadContacts(forced);
	}

	public void getInvitations() {
		if (userInfo != null && invitationTask == null) {
			String timestamp = PreferenceUtil.getString(
					context, "SettingInformation", "timestamp_get_invites", "0");
			Map<String, String> params = new HashMap<String, String>();
			// Unlike getConferenceInvites, the token comes from userInfo's start time rather than
			// the stored preference, and no status is sent.
			params.put("token", userInfo.getStartTime());
			params.put("timestamp", timestamp);
			invitationTask = new InviteSyncTask("/valronia/sns/friendships/invitations/list.htm", params, context);
			invitationTask.setListener(taskCallback);
			invitationTask.start();
		}
	}

	public ConferenceFormData getUserInfo() {
		return userInfo;
	}

	public String getUserId() {
		return userInfo.getDescription();
	}

	public String getAccountToken() {
		return userInfo.getStartTime();
	}

	public String getPassword() {
		return userInfo.getLocation();
	}
}
