/*
 * Handles a choice in the conference screen's invite dialog. Choices 0 and 1 open the friend
 * picker for a result, with request code 0 and share type 10 or 20. Choice 2, or any other index,
 * opens the send-to-stranger flow instead. The dialog-showing flag is cleared first and the dialog
 * is dismissed last in every case.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsActivity;

public class InviteChoiceListener implements
		DialogInterface.OnClickListener {

	final ConferenceInfoActivity activity;

	public InviteChoiceListener(ConferenceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setDialogShowing(activity, false);
		// The intent is built before the switch even though the stranger branch does not use it.
		Intent intent = new Intent(activity, FriendsActivity.class);
		intent.putExtra("is_selectfriend", 2);
		intent.putExtra("title_res_id",
				R.string.indirect_friend_invite);
		switch (which) {
		case 0:
			intent.putExtra("share_type", 10);
			activity.startActivityForResult(intent, 0);
			break;
		case 1:
			intent.putExtra("share_type", 20);
			activity.startActivityForResult(intent, 0);
			break;
		case 2:
		default:
			activity.openSendToStranger(activity);
			break;
		}
		dialog.dismiss();
	}

}
