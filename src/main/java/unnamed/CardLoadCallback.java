/*
 * Handles a match result for the card screen by picking a local contact record for it. If one is
 * found, it stores the matched account, name and phone on the activity and then sends the card.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.MycardActivity;

public class CardLoadCallback implements ResultListener2 {
	final MycardActivity activity;

	public CardLoadCallback(MycardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(MatchRequestMessage result) {
		TransferRecord record = FriendListHelper.pickContact(activity,
				result);
		if (record != null) {
			MycardActivity.setAccountName(activity,
					result.getMatchedLid());
			MycardActivity.setAccountType(activity,
					1);
			MycardActivity.setDisplayName(activity,
					result.getMatchedName());
			MycardActivity.setPhoneNumber(activity,
					result.getMatchedPhone());
			// The friend id comes from the picked record, not from the match result.
			MycardActivity.setFriendId(activity, record.id);
			MycardActivity.sendCardOf(activity);
		}
	}
}
