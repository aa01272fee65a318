package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;

/**
 * Two listeners under one name. As a View.OnClickListener it is the background of
 * InviteDialogController's invite panel: every click reaches the default branch and is ignored.
 * As a DialogInterface.OnClickListener it answers InviteMessageActivity's confirm dialog.
 */
public class InviteDialogClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final InviteDialogController controller;

	final InviteMessageActivity	activity;
	
	final int				dialogType;
	final int				inviteId;
	

    InviteDialogClickListener(InviteDialogController controller) {
        this.controller = controller;
		this.activity = null;
		this.dialogType = 0;
		this.inviteId = 0;
    }

	/**
	 * Get a new instance of InviteDialogClickListener.
	 *
	 */
	public InviteDialogClickListener(InviteMessageActivity activity, int dialogType, int inviteId) {
		this.controller = null;
		this.activity = activity;
		this.dialogType = dialogType;
		this.inviteId = inviteId;
	}

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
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
			InviteMessageActivity.getFriendInviteHelper(activity).confirmInvite(true, inviteId);
			break;
			
		// ignore friend invite
		case 2:
			InviteMessageActivity.getFriendInviteHelper(activity).confirmInvite(false, inviteId);
			break;
		
		// accept conference invite
		case 3:
			InviteMessageActivity.getConferenceHelper(this.activity).answerInvite(inviteId, true);
			break;
			
		// ignore conference invite
		case 4:
			InviteMessageActivity.getConferenceHelper(this.activity).answerInvite(inviteId, false);
			break;
		}
	}

}
