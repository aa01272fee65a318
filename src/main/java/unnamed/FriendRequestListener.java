/*
 * Status callback for a friend request made from a friend's profile screen. On success for the
 * profile being shown, it refreshes the profile and closes the waiting dialog; on failure it only
 * closes the dialog.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;

public class FriendRequestListener implements StatusCallback {

	final FriendsInfoActivity activity;
	
	public FriendRequestListener(FriendsInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(String account) {
		// Success reported for any other account is ignored.
		if (TemplateManager.isSameTemplate(activity.friendInfo
				.getProfileId(), account)) {
			// Pending message 5 on the activity handler is dropped before the refresh.
			activity.handler
					.removeMessages(5);
			// 重新获取并刷新界面好友信息
			activity.refreshProfile(false);

			// 清除等待消息，刷新界面，
			activity.dismissWaitingDialog();
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onFailure(String account) {
		activity.handler
				.removeMessages(5);
		// 清除等待消息
		activity.dismissWaitingDialog();
	}

	@Override
	public void onProgress(String current) {
	}

}
