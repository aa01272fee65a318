/*
 * Cancels the pending invite action when a confirm dialog is dismissed, using the friend helper or
 * the conference helper according to the dialog type.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;

public class InviteDialogCancelListener implements DialogInterface.OnCancelListener {

	final InviteMessageActivity	activity;
	
	final int				dialogType;

	public InviteDialogCancelListener(InviteMessageActivity activity, int dialogType) {
		this.activity = activity;
		this.dialogType = dialogType;
	}
	
	public void onCancel(DialogInterface dialog) {
		// Uses the codes that InviteMessageClickListener passes to showConfirmDialog: 1 and 2 for
		// friend accept or ignore, 3 and 4 for conference. Any other type does nothing.
		switch (dialogType) {
			// friend invite dialogs
			case 1:
			case 2:
				InviteMessageActivity.getFriendInviteHelper(activity).cancelInviteConfirm();
				break;
			
			// conference invite dialogs
			case 3:
			case 4:	
				InviteMessageActivity.getConferenceHelper(activity).cancelAnswerInvite();
			break;
		}
	}

}
