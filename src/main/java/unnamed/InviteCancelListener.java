/*
 * When the dialog is cancelled, cancels the invite request that InviteFriendsActivity holds for
 * the holder's activity, if one exists.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.InviteFriendsActivity;

class InviteCancelListener
		implements DialogInterface.OnCancelListener {

	final InviteHandler holder;

	InviteCancelListener(InviteHandler paramInviteHandler) {
		this.holder = paramInviteHandler;
	}

	@Override
	public void onCancel(DialogInterface paramDialogInterface) {
		if (InviteFriendsActivity.getInviteRequest(this.holder.activity) != null) {
			InviteFriendsActivity.getInviteRequest(this.holder.activity).cancel();
		}
	}
}
