/*
 * Click handler for a friend's profile screen. It switches on the clicked view's id to save the
 * contact, show the card full screen, open a chat, send or answer friend and conference invites,
 * open the friends, conferences and remarks lists, open a link, or edit the comment name. It reads
 * the activity's fields (account name, names, category, invite id, role, type) and passes network
 * work to the activity's contact manager. Most request paths open a waiting dialog whose code
 * names the pending action.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.ui.DisplayRemarkActivity;
import com.valronia.huanhuan.android.activity.ui.FriendConferenceDisplayActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsListDisplayActivity;

public class FriendsInfoClickListener implements View.OnClickListener {

	final FriendsInfoActivity activity;

	public FriendsInfoClickListener(FriendsInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Friendsinfo_Saveto_Contact:
			activity.saveContact();
			break;
		case R.id.ImageView_CardContext: {
			// The card comes from MyInfoHelper, not from this activity; nothing happens if it
			// returns null.
			CardRenderer card = MyInfoHelper.getCardRenderer();
			if (card != null) {
				card.showFullScreenCard(activity, v, true);
			}
			break;
		}
		case R.id.TextView_Friendsinfo_Chat: {
			GlobalManager global = GlobalManager.getInstance();
			if (global != null) {
				// Chat: the friend is queued as the only pending message on the global manager,
				// because queueMessage clears the queue first. The record uses kind 1, and the
				// comment name is preferred over the display name.
				TransferRecord info = new TransferRecord();
				info.path = activity.accountName;
				info.kind = 1;
				info.name = activity.commentName;
				if (AppUtils.isBlank(info.name)) {
					info.name = activity.displayName;
				}
				info.mime = activity.phoneNumber;
				info.id = activity.friendId;
				global.queueMessage(info);

				// The current top activity is finished before DetailsActivity starts. If the
				// global manager is not initialised, the chat screen still opens, but without a
				// queued message.
				Activity topActivity = global.getCurrentActivity();
				if (topActivity != null) {
					topActivity.finish();
				}
			}

			Intent currentIntent = new Intent(activity,
					DetailsActivity.class);
			activity.startActivity(currentIntent);
			// When this screen was opened from page 1, it closes as well.
			if (activity.fromWhichPage == 1) {
				activity.finish();
			}
			break;
		}
		case R.id.Button_Single_Request: {
			// Category 1: a member with conference role 2 may not invite and only gets a toast.
			// Otherwise the invite dialog opens, titled with the display name, or with the account
			// name when that is blank.
			if (activity.category == 1) {
				if (activity.conferenceRole == 2) {
					AppUtils.showToastByResId(
							activity,
							R.string.conference_info_unjoin_invite_friend,
							1000);
					break;
				}
				if (activity.cardView != null) {
					String name = activity.displayName;
					if (AppUtils.isBlank(name)) {
						name = activity.accountName;
					}
					activity.cardView.showInviteDialog(v, 0, name);
				}
			} else {
				// Other categories accept the recommendation directly, without a waiting dialog.
				activity.contactManager.confirmRecommend(
						true, activity.accountName);
			}
			break;
		}
		case R.id.Button_Double_Request: {
			// An invite id other than -1 means an incoming invite is being answered; accepting it
			// uses waiting code 6, while accepting a recommendation uses code 2.
			if (activity.inviteId != -1) {
				activity.contactManager.confirmInvite(true,
						activity.inviteId);
				// 显示等待提示框
				activity.showWaitingDialog(6);
			} else {
				if (activity.category == 1) {
					if (activity.cardView != null) {
						String name = activity.displayName;
						if (AppUtils.isBlank(name)) {
							name = activity.accountName;
						}
						activity.cardView.showInviteDialog(v, 0, name);
					}
				} else {
					activity.contactManager.confirmRecommend(true,
							activity.accountName);
					activity.showWaitingDialog(2);
				}
			}
			break;
		}
		case R.id.Button_Double_Ignore: {
			if (activity.inviteId != -1) {
				activity.contactManager.confirmInvite(false,
						activity.inviteId);
				// Rejecting uses waiting code 5 for an invite and code 3 for a recommendation.
				activity.showWaitingDialog(5);
			} else {
				activity.contactManager.confirmRecommend(false,
						activity.accountName);
				activity.showWaitingDialog(3);
			}
			break;
		}
		case R.id.Button_Invite: {
			EditText edit = (EditText) activity
					.findViewById(R.id.EditText_Invite_Description);
			String description = edit.getText().toString();

			// If the single-request button is visible, type 11 sends a conference invite with its
			// conference id, and every other type sends "10" with no id. If the button is hidden,
			// the activity's own type is sent as text.
			boolean lianpum = activity
					.findViewById(R.id.Button_Single_Request).isShown();
			if (lianpum) {
				if (activity.type == 11) {
					activity.contactManager
							.sendInvite(
									activity.accountName,
									""
											+ activity.type,
									description, activity.conferenceId);
				} else {
					activity.contactManager.sendInvite(
							activity.accountName,
							"10",
							description, null);
				}
			} else {
				activity.contactManager.sendInvite(
						activity.accountName, "" + activity.type, description,
						null);
			}

			// The dialog is hidden and waiting code 1 is shown after the request is sent.
			if (activity.cardView != null) {
				activity.cardView.hideInviteDialog();
			}
			activity.showWaitingDialog(1);
			break;
		}
		case R.id.RelativeLayout_Friends_Count: {
			// The friends and conferences lists receive the name, account and friend grade; the
			// remarks list receives no grade.
			Intent intent = new Intent(activity,
					FriendsListDisplayActivity.class);
			String displayName = activity.commentName;
			if (AppUtils.isBlank(displayName)) {
				displayName = activity.displayName;
			}
			intent.putExtra("display_name", displayName);
			intent.putExtra("account_name", activity.accountName);
			intent.putExtra("friend_grade", activity.friendGrade);
			activity.startActivity(intent);
			break;
		}
		case R.id.RelativeLayout_Conference_Count: {
			Intent intent = new Intent(activity,
					FriendConferenceDisplayActivity.class);
			String displayName = activity.commentName;
			if (AppUtils.isBlank(displayName)) {
				displayName = activity.displayName;
			}
			intent.putExtra("display_name", displayName);
			intent.putExtra("account_name", activity.accountName);
			intent.putExtra("friend_grade", activity.friendGrade);
			activity.startActivity(intent);
			break;
		}
		case R.id.RelativeLayout_Remark_Count: {
			Intent intent = new Intent(activity,
					DisplayRemarkActivity.class);
			String displayName = activity.commentName;
			if (AppUtils.isBlank(displayName)) {
				displayName = activity.displayName;
			}
			intent.putExtra("display_name", displayName);
			intent.putExtra("account_name", activity.accountName);
			activity.startActivity(intent);
			break;
		}
		case R.id.TextView_MyInfo_Value: {
			// The text of the clicked text view is opened as a URL.
			String url = ((TextView) v).getText().toString();
			AppUtils.openUrl(activity, url);
			break;
		}
		case R.id.MyInfoRelativeLayout_Myinfo_CommentName:
			activity.showEditCommentNameDialog();
			break;
		}
	}
}
