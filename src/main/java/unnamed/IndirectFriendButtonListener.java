/*
 * One click handler shared by the indirect-friend screen's buttons, dispatching on view id.
 * Refresh and load-more ask the activity to update its footer. The per-row buttons find the friend
 * from the view tag and open either a confirm dialog or the side menu's invite dialog. The invite
 * button in that dialog sends the request through the activity. Row tags carry different things:
 * the row invite button and Button_Invite hold the row index as a string, while the ignore button
 * holds the CardInfo itself.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;

public class IndirectFriendButtonListener implements View.OnClickListener
{
	final IndirectFriendActivity activity;

	public IndirectFriendButtonListener(IndirectFriendActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			// Marks the list as refreshing so the list-result handler scrolls back to the top. It
			// then resets the friendship manager's paging, shows the progress dialog and reloads.
			case R.id.Button_Fresh:
				IndirectFriendActivity.setRefreshing(activity, true);
				IndirectFriendActivity.getFriendshipManager(activity).reset();
				IndirectFriendActivity.showProgressDialog(activity, 4);
				IndirectFriendActivity.updateFooter(activity);
				break;
			// Loading the next page keeps the existing rows and shows only the small spinner in
			// the footer.
			case R.id.RelativeLayout_Indirect_Friends_More_Info:
				IndirectFriendActivity.getFooterView(activity).findViewById(R.id.ProgressBar_Loading_Bottom).setVisibility(View.VISIBLE);
				IndirectFriendActivity.updateFooter(activity);
				break;
			case R.id.Button_Indirect_Friends_Item_Invite:
				//间接好友加直接好友
				String ttag = (String) view.getTag();
				
					if(IndirectFriendActivity.getSideMenu(activity) != null && !AppUtils.isBlank(ttag))
					{
						// The tag holds the decimal row index; for example, "3" picks the fourth
						// entry. Indexes outside the list are skipped.
						int index_tag = Integer.parseInt(ttag);
						if(IndirectFriendActivity.getFriendList(activity) != null)
						{
							if(index_tag >= 0 && index_tag < IndirectFriendActivity.getFriendList(activity).size())
							{
								CardInfo friend = (CardInfo) IndirectFriendActivity.getFriendList(activity).get(index_tag);
								if(friend != null)
								{
									String desc = friend.description;
									
									// Falls back to the title when there is no description; this
									// text goes to the side menu's invite dialog.
									if(AppUtils.isBlank(desc))
									{
										desc = friend.title;
									}
									
									// Entries with order 0 get a confirm dialog whose positive
									// button is handled by IndirectFriendClickListener with the
									// title, order and type. Any other order opens the side menu
									// invite dialog instead.
									if(friend.order == 0)
									{
										String rcpt = friend.title;
										int group = friend.order;
										String user_type = ""+friend.type;
										String str_format = activity.getResources().getString(R.string.indirect_friend_dialog_add, friend.description);
										new AlertDialog.Builder(activity).setMessage(str_format).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new IndirectFriendClickListener(this, rcpt, group ,user_type)).create().show();
									}
									else
									{
										IndirectFriendActivity.getSideMenu(activity).showInviteDialog(view, index_tag,desc);
									}
								}
							}
							
						}
					}
										
				break;
			case R.id.Button_Indirect_Friends_Item_Ignore:
				
				//间接好友删除
				CardInfo friend = (CardInfo) view.getTag();
				// The ignore button's tag is the CardInfo itself, not an index. Its title is
				// handed to DialogConfirmListener.
				String rcpt = friend.title;
				String str_format = activity.getResources().getString(R.string.indirect_friend_dialog_ignore, friend.description);
				new AlertDialog.Builder(activity).setMessage(str_format).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new DialogConfirmListener(this ,rcpt)).create().show();
				
				break;
			case R.id.Button_Invite:
					
					// The tag indexes into the friend list, and the message typed in the invite
					// dialog's EditText is sent with the request. The dialog is hidden after
					// sending.
					String tag = (String) view.getTag();
					if(!AppUtils.isBlank(tag))
					{
						int index = Integer.parseInt(tag);
						if(IndirectFriendActivity.getFriendList(activity) != null)
						{
							if(index >= 0 && index < IndirectFriendActivity.getFriendList(activity).size())
							{
								CardInfo invite = (CardInfo) IndirectFriendActivity.getFriendList(activity).get(index);
								if(invite != null)
								{
									String rcpt1 = invite.title;
									int group = invite.order;
									String user_type = ""+invite.type;
									String desc = ((EditText)activity.findViewById(R.id.EditText_Invite_Description)).getText().toString();
									IndirectFriendActivity.inviteOrAddFriend(activity, rcpt1, group ,user_type,desc);
									
									if(IndirectFriendActivity.getSideMenu(activity) != null)
									{
										IndirectFriendActivity.getSideMenu(activity).hideInviteDialog();
									}
								}
								
							}
						}
					}
					break;
				default:
					break;
			}
		}
}
