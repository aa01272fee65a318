/*
 * Opens a friend from a tapped friends row. The row tag holds the index as a decimal string, which
 * is looked up in the friends manager's cache; a missing tag or out-of-range index is ignored.
 * Other view ids do nothing.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;

import java.util.Vector;

class FriendsItemClickListener2 implements View.OnClickListener {
	final FriendsListController owner;
	
	FriendsItemClickListener2(FriendsListController owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.RelativeLayout_Friends_Item: {
			String iIndex = (String) v.getTag();
			if (iIndex != null) {
				int index = Integer.parseInt(iIndex);
				if (owner.friendsManager != null) {
					Vector<FriendInfo> items = owner.friendsManager.getFriendsCache();
					if (items != null && index >= 0 && index < items.size()) {
						FriendInfo fInfo = items.get(index);
						FriendsListController.pickFriend(owner, fInfo);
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
