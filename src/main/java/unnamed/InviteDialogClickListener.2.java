package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;

public class InviteDialogClickListener implements DialogInterface.OnClickListener {

	final InviteMessageActivity	activity;
	
	final int				dialogType;
	final int				inviteId;
	

	/**
	 * Get a new instance of InviteDialogClickListener.
	 *
	 */
	public InviteDialogClickListener(InviteMessageActivity activity, int dialogType, int inviteId) {
		this.activity = activity;
		this.dialogType = dialogType;
		this.inviteId = inviteId;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// The dialog type is stored on the activity first, whichever button was pressed; the which
		// argument is never read.
		InviteMessageActivity.setDialogType(this.activity, this.dialogType);
		switch (this.dialogType) {
		
		// accept friend invite
		case 1:
			// The two helpers take their arguments in opposite order: (accept, id) for friends,
			// (id, accept) for conferences. Types other than 1 to 4 send nothing.
			InviteMessageActivity.getFriendInviteHelper(activity).respondInvite(true, inviteId);
			break;
			
		// ignore friend invite
		case 2:
			InviteMessageActivity.getFriendInviteHelper(activity).respondInvite(false, inviteId);
			break;
		
		// accept conference invite
		case 3:
			InviteMessageActivity.getConferenceHelper(this.activity).respondInvite(inviteId, true);
			break;
			
		// ignore conference invite
		case 4:
			InviteMessageActivity.getConferenceHelper(this.activity).respondInvite(inviteId, false);
			break;
		}
	}

}
