/*
 * Handles the details screen's buttons by view id. The panel toggle flips the share panel
 * according to whether it is shown now. The send button trims the typed text and clears the field.
 * It then sends the text as a CommentRequest through the message sender for kind 1, or as an SMS
 * that is also stored through MessageDao for kind 3. Each share button calls startShareByType with
 * its own type number.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;

public class DetailsClickListener implements View.OnClickListener {
	final DetailsActivity activity;

	public DetailsClickListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageButton_Show_Panel: {

			View panel = activity
					.findViewById(R.id.LinearLayout_Detail_Pannel);
			boolean visible = panel.isShown();
			activity.setPanelVisible(!visible);

		}
			break;
		case R.id.Button_Message_Send: {
			GlobalManager gManager = GlobalManager.getInstance();
			if (gManager == null) {
				break;
			}
			GroupManager groupManager = gManager.getMessageSender();
			if (groupManager == null) {
				break;
			}
			EditText message = (EditText) activity
					.findViewById(R.id.EditText_Message);
			String msgContent = message.getText().toString();
			// Text that is empty or only whitespace stops here, before the field is cleared, so
			// the user's input stays in place.
			if (msgContent == null || msgContent.trim().equalsIgnoreCase("")) {

				break;

			}
			msgContent = msgContent.trim();
			message.setText("");
			TransferRecord friendInfo = DetailsActivity
					.getFriendInfo(activity);
			if (friendInfo == null) {
				break;
			}
			if (friendInfo.kind == 1) {
				CommentRequest comment = new CommentRequest();
				comment.setTimestamp(friendInfo.id);
				comment.setTo(friendInfo.path);
				comment.assignId();
				comment.setContent(msgContent);
				AppUtils.debugLog("details", "sendMessage");
				if (DetailsActivity.getPresenter(activity) != null) {
					DetailsActivity.getPresenter(activity)
							.setAutoScroll(true);
				}
				groupManager.send(comment, null, null, 0);

			}
			if (friendInfo.kind == 3) {
				// The SMS goes to friendInfo.mime. Only a send that returns true is stored
				// locally, with the record id passed to setTotalBytes.
				if (AppUtils.sendSms(friendInfo.mime, msgContent, null)) {
					
					TransferStats stats = new TransferStats();
					stats.setLabel(msgContent);
					stats.setState(0);
					stats.setRetryCount(0);
					stats.setErrorCode(0);
					stats.setPageCount(2);
					stats.setProgress(7);
					stats.setStartTime(System.currentTimeMillis());
					stats.setTotalBytes(friendInfo.id);
					if (DetailsActivity.getPresenter(activity) != null) {
						DetailsActivity.getPresenter(activity)
								.setAutoScroll(true);
					}
					MessageDao.insertMessage(activity, stats);

				}
				
			}
			// The refresh is scheduled for any record that reaches this point, including kinds
			// other than 1 and 3 that sent nothing.
			if (DetailsActivity.getPresenter(activity) != null) {
				DetailsActivity.getPresenter(activity).scheduleUpdate(50);
			}

		}
			break;

		case R.id.Button_Pannel_Contact: {
			DetailsActivity.startShareByType(activity, 1);
		}
			break;
		case R.id.Button_Pannel_Photo: {
			DetailsActivity.startShareByType(activity, 2);
		}
			break;

		case R.id.Button_Pannel_Position: {
			DetailsActivity.startShareByType(activity, 5);
		}
			break;

		case R.id.Button_Pannel_Mycard: {
			DetailsActivity.startShareByType(activity, 0);
		}
			break;
		case R.id.Button_Pannel_Music: {
			DetailsActivity.startShareByType(activity, 3);
		}
			break;
		default:
			break;
		}
	}
}
