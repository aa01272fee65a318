/*
 * Refreshes the controller's lists when friend data arrives. A load refreshes list 1 and a change
 * refreshes list 2, both with true. If that moved currentTab, the previous tab is then refreshed
 * with false. A load also shows system friends.
 */
package unnamed;

import java.util.Vector;

class FriendsListChangeListener implements ListListener {
	final FriendsListController owner;
	
	FriendsListChangeListener(FriendsListController owner) {
		this.owner = owner;
	}

	public void onItemsLoaded(Vector items) {
		int oldtab = owner.currentTab;
		owner.refreshList(1, true);
		if (oldtab != owner.currentTab) {
			owner.refreshList(oldtab, false);
		}
		owner.showSystemFriends();
	}

	public void onItemsChanged(Vector items) {
		int oldtab = owner.currentTab;
		owner.refreshList(2, true);
		if (oldtab != owner.currentTab) {
			owner.refreshList(oldtab, false);
		}
	}

}
