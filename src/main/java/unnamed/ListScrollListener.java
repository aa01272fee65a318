/*
 * Passes scroll state to the adapter of whichever list scrolled and loads photos for its visible
 * rows once scrolling stops. The view selects the friend vector and adapter: the owner's valronia
 * list, its address book list, or the search results for any other view.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import java.util.Vector;

class ListScrollListener implements AbsListView.OnScrollListener {

	final FriendsListController owner;

	ListScrollListener(FriendsListController owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Vector friends = null;
		if (view == owner.valroniaListView) {
			friends = owner.getValroniaFriends();
			if (owner.valroniaAdapter != null) {
				owner.valroniaAdapter.setScrollState(scrollState);
			}
		} else if (view == owner.addressBookListView) {
			friends = owner.getAddressBookFriends();
			if (owner.addressBookAdapter != null) {
				owner.addressBookAdapter.setScrollState(scrollState);
			}
		} else {
			friends = owner.searchResults;
			if (owner.searchAdapter != null) {
				owner.searchAdapter.setScrollState(scrollState);
			}
		}

		// Photos load only at idle; other states are just forwarded to the adapter.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();

			for (int i = 0; i < count; ++i) {
				View child = view.getChildAt(i);
				if (child == null)
					continue;
				Integer pos = new Integer(first + i);
				// In these two cases each row maps to the data index one lower, so the first child
				// at list position 0 gives -1 and is skipped; e.g. first=3, i=0 loads friend 2.
				if ((view == owner.addressBookListView && owner.mode != 2)
						|| (view == owner.valroniaListView && owner.recognizeContainer != null)) {

					pos = new Integer(pos.intValue() - 1);
				}

				if (pos.intValue() >= 0)
					FriendListHelper.loadPhotoAt(child, pos.intValue(), friends, scrollState);
			}
		}

	}

}
