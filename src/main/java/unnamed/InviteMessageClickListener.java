/*
 * Handles taps on the invite screen's tab buttons and on the accept and ignore buttons inside list
 * rows. A tab tap switches the selected tab. A row tap builds prompt text from the row's tagged
 * item, then opens a confirm dialog with an id and a type code from 1 to 4.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;

public class InviteMessageClickListener implements View.OnClickListener {

	final InviteMessageActivity activity;
	
	public InviteMessageClickListener(InviteMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Friend_Invite:
		{
			InviteMessageActivity.setFriendTabSelected(this.activity, true);
		}
			break;
			
		case R.id.Button_Conference_Invite:
		{
			InviteMessageActivity.setFriendTabSelected(this.activity, false);
			// Only the conference tab reloads its messages when selected.
			InviteMessageActivity.reloadMessages(this.activity);
		}
			break;
			
		case R.id.Button_Indirect_Friends_Item_Invite:
		{
			// Friend row buttons must carry their TransferItem as the view tag: getBody fills the
			// prompt, and getState is the id passed to the dialog.
			TransferItem item = (TransferItem)v.getTag();
			String msg = activity.getResources().getString(
					R.string.invite_message_dialog_accept, item.getBody());
			InviteMessageActivity.showConfirmDialog(activity, item.getState(), msg,
					1);
		}
			break;

		case R.id.Button_Indirect_Friends_Item_Ignore:
		{
			TransferItem item = (TransferItem)v.getTag();
			String msg = activity.getResources().getString(
					R.string.invite_message_dialog_ignore, item.getBody());
			InviteMessageActivity.showConfirmDialog(activity, item.getState(), msg,
					2);
		}
			break;
			
		case R.id.Button_Conference_Invite_Item:
		{
			ConversationState item = (ConversationState)v.getTag();
			String msg = activity.getResources().getString(
					R.string.invite_message_conference_dialog_accept,
					item.location);
			// The conference item's title must hold a decimal integer, otherwise parseInt throws
			// NumberFormatException; location fills the prompt text.
			InviteMessageActivity.showConfirmDialog(activity, Integer
					.parseInt(item.title), msg,
					3);
		}
			break;
		case R.id.Button_Conference_Ignore_Item:
		{
			ConversationState item = (ConversationState)v.getTag();
			String msg = activity.getResources().getString(
					R.string.invite_message_conference_dialog_ignore,
					item.location);
			InviteMessageActivity.showConfirmDialog(activity, Integer
					.parseInt(item.title), msg,
					4);
		}
			break;
		}
	}

}
