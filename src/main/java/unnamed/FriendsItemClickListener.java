package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.Vector;

/**
 * Opens the friend or contact screen for a tapped row in the valronia list, the address book list or
 * the search results.
 */
class FriendsItemClickListener implements AdapterView.OnItemClickListener {
	final FriendsListController owner;
	
	FriendsItemClickListener(FriendsListController owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// The address book list always has one extra leading row. The valronia list has one only
		// when recognizeContainer is set, so pos drops by one before indexing.
		if (parent == owner.valroniaListView
				|| parent == owner.addressBookListView) {
			// 调整位置偏移
			if (parent == owner.addressBookListView
					|| (parent == owner.valroniaListView && owner.recognizeContainer != null))
				pos--;
			Vector<FriendInfo> friends = null;
			if (parent == owner.valroniaListView) {
				friends = owner.getValroniaFriends();

				if (friends != null && pos >= 0 && pos < friends.size()) {
					FriendInfo fInfo = friends.get(pos);

					FriendsListController.pickFriend(owner, fInfo);
				}

			} else {
				friends = owner.getAddressBookFriends();

				if (friends != null && pos >= 0 && pos < friends.size()) {
					FriendInfo fInfo = friends.get(pos);
					owner.onContactSelected(fInfo);
				}
			}
		} else {
			// Any other list is the search results. Relation 1 opens friend info; every other
			// relation opens contact info.
			Vector<FriendInfo> friends = owner.searchResults;
			if (friends != null && pos >= 0 && pos < friends.size()) {
				FriendInfo fInfo = friends.get(pos);
				if (fInfo.getRelation() == 1) {
					FriendsListController.pickFriend(owner, fInfo);
				} else {
					owner.onContactSelected(fInfo);
				}
			}
		}
	}

}
