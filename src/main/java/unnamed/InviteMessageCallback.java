/*
 * Reacts to the outcome of answering a friend invite. It shows a toast whose accept or ignore
 * wording is chosen by the isFriend flag, reloads the friend invites after success, and hides the
 * loading indicator. Only onSuccessCode and onFailureCode act; the other callbacks are empty.
 */
package unnamed;


import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;

import java.util.Vector;

public class InviteMessageCallback implements InviteCallback {

	final InviteMessageActivity	activity;
	
	/**
	 * Get a new instance of InviteMessageCallback.
	 *
	 */
	public InviteMessageCallback(InviteMessageActivity activity) {
		this.activity	= activity;
	}
	
	public void onSuccessMessage(String result) {
	}

	public void onSuccessList(Vector result) {
	}

	public void onSuccessCode(boolean isFriend, int result) {
		if(isFriend) {
			// Toasts are skipped while the activity is paused, but the reload and the hiding of
			// the loading indicator still happen.
			if(!this.activity.paused) {
				AppUtils.showToastByResId(activity,
						R.string.invite_message_accept_success,
						1000);
			}
			InviteMessageActivity.reloadFriendInvites(this.activity);
		} else {
			if(!this.activity.paused) {
				AppUtils.showToastByResId(activity,
						R.string.invite_message_ignore_success,
						1000);
			}
			InviteMessageActivity.reloadFriendInvites(this.activity);
		}
		
		InviteMessageActivity.hideLoading(this.activity);
	}

	public void onSuccessDetail(boolean isFriend, String result) {
	}

	public void onFailureMessage(String result) {
	}

	public void onFailureList(Vector result) {
	}

	public void onFailureCode(boolean isFriend, int result) {
		if(!this.activity.paused) {
			if(isFriend) {
				// isFriend true selects the accept error text, and false selects the ignore error
				// text.
				AppUtils.showToastByResId(activity,
						R.string.invite_message_accept_err,
						1000);
			} else {
				AppUtils.showToastByResId(activity,
						R.string.invite_message_ignore_err,
						1000);
			}
			
			InviteMessageActivity.hideLoading(this.activity);
		}
	}

	public void onFailureDetail(boolean isFriend, String result) {
	}

}
