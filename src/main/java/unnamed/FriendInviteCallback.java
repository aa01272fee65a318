/*
 * Turns the outcomes of invite and confirm requests into feedback on the friend-info screen:
 * toasts, closing the screen and a result code. Success handlers decide whether to finish from the
 * confirm flag, the activity's fromInvite flag and whether the request button is on screen. No
 * toast is shown when fromInvite is set. Every handler except the two empty list callbacks ends by
 * dismissing the waiting dialog if one exists.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;

import java.util.Vector;

public class FriendInviteCallback implements InviteCallback {

	final FriendsInfoActivity activity;
	public FriendInviteCallback(FriendsInfoActivity _activity) { 
		this.activity = _activity;
	}

	@Override
	public void onSuccessDetail(boolean confirm,final String sender) {
		View confirmLayout = activity.findViewById(R.id.Button_Single_Request);
		// A rejection, or any result when opened from an invite, closes the screen only if the
		// request button is not showing; e.g. confirm true with fromInvite true finishes with no
		// toast.
		if (!confirm || activity.fromInvite) {
			if (!activity.fromInvite) {
				AppUtils.showToastByResId(activity, R.string.invite_message_ignore_success,1000);
			}
			if (!confirmLayout.isShown()) activity.finish();
		}
		else {
			AppUtils.showToastByResId(activity, R.string.indirect_friend_confirm_success,1000);
			// A confirmation reports RESULT_OK to the caller, but only when it also closes the
			// screen.
			if (!confirmLayout.isShown()) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		}
		if (FriendsInfoActivity.getWaitingDialog(activity) != null) {
			FriendsInfoActivity.getWaitingDialog(activity).dismiss();
		}
	}

	@Override
	public void onSuccessList(Vector userList) {}

	@Override
	public void onSuccessCode(boolean confirm,int resultCode) {
		// Code results always finish the screen; only the toast varies: accept when confirming
		// outside an invite, ignore when rejecting outside an invite, none from an invite.
		if (confirm && !activity.fromInvite) {
			AppUtils.showToastByResId(activity, R.string.invite_message_accept_success,1000);
			activity.finish();
		}
		else {
			if (!activity.fromInvite) {
				AppUtils.showToastByResId(activity, R.string.invite_message_ignore_success,1000);
			}
			activity.finish();
		}
		if (FriendsInfoActivity.getWaitingDialog(activity) != null) {
			FriendsInfoActivity.getWaitingDialog(activity).dismiss();
		}
	}

	@Override
	public void onSuccessMessage(String sender) {
		// From an invite this handler neither toasts nor finishes; it only dismisses the dialog.
		if (!activity.fromInvite) {
			AppUtils.showToastByResId(activity, R.string.invite_message_invite_success,1000);
			
			if (!activity.findViewById(R.id.Button_Single_Request).isShown()) activity.finish();
		}

		if (FriendsInfoActivity.getWaitingDialog(activity) != null) {
			FriendsInfoActivity.getWaitingDialog(activity).dismiss();
		}
	}

	@Override
	public void onFailureDetail(boolean confirm, String sender) {
		// Failures keep the screen open; confirm chooses between the confirm and ignore error
		// toasts.
		if (confirm) {
			if (!activity.fromInvite) {
				AppUtils.showToastByResId(activity, R.string.indirect_friend_confirm_err,1000);
			}
		}
		else {
			if (!activity.fromInvite) {
				AppUtils.showToastByResId(activity, R.string.invite_message_ignore_err,1000);
			}
		}

		if (FriendsInfoActivity.getWaitingDialog(activity) != null) {
			FriendsInfoActivity.getWaitingDialog(activity).dismiss();
		}
	}

	@Override
	public void onFailureList(Vector userList) {}

	@Override
	public void onFailureCode(boolean confirm, int resultCode) {
		// As with the detail failure, the screen stays open; confirm chooses between the accept
		// and ignore error toasts.
		if (confirm) {
			if (!activity.fromInvite) {
				AppUtils.showToastByResId(activity, R.string.invite_message_accept_err,1000);
			}
		}
		else {
			if (!activity.fromInvite) {
				AppUtils.showToastByResId(activity, R.string.invite_message_ignore_err,1000);
			}
		}

		if (FriendsInfoActivity.getWaitingDialog(activity) != null) {
			FriendsInfoActivity.getWaitingDialog(activity).dismiss();
		}
	}

	@Override
	public void onFailureMessage(String sender) {
		if (!activity.fromInvite) {
			AppUtils.showToastByResId(activity, R.string.invite_message_invite_err,1000);
		}

		if (FriendsInfoActivity.getWaitingDialog(activity) != null) {
			FriendsInfoActivity.getWaitingDialog(activity).dismiss();
		}
	}

}
