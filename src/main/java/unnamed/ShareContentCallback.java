/*
 * Receives a friend match. When FriendListHelper finds the contact for it, copies the matched
 * account, phone and name and the contact's id into ShareDataActivity, then starts the share to
 * that friend. With no contact found, nothing changes.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.ShareDataActivity;

public class ShareContentCallback implements ResultListener2
{
	final ShareDataActivity activity;
	
	public ShareContentCallback(ShareDataActivity paramShareDataActivity)
	{
		this.activity = paramShareDataActivity;
	}
	
	@Override
	public void accept(MatchRequestMessage paramMatchRequestMessage)
	{
		TransferRecord localTransferRecord = FriendListHelper.pickContact(this.activity, paramMatchRequestMessage);
		if (localTransferRecord != null)
		{
			ShareDataActivity.setAccountName(this.activity, paramMatchRequestMessage.getMatchedLid());
			ShareDataActivity.setPhoneNumber(this.activity, paramMatchRequestMessage.getMatchedPhone());
			ShareDataActivity.setDisplayName(this.activity, paramMatchRequestMessage.getMatchedName());
			ShareDataActivity.setFriendId(this.activity, localTransferRecord.id);
			ShareDataActivity.invokeShareToFriend(this.activity);
		}
	}
}
