/*
 * Handles UI messages for the friends screen. Message 1 runs a search: it reads the search text,
 * turns search mode on or off, and looks the text up in the activity's map cache. On a miss it
 * searches a cached or manager-held list, caches what it finds and passes it to the friends
 * controller. Message 2 fades out the alphabet letter overlay when it is visible.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsActivity;

import java.util.Vector;

public class FriendsHandler extends Handler {
	final FriendsActivity activity;

	public FriendsHandler(FriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1: {
			final FriendListManager manager = FriendsActivity
					.getFriendListManager(activity);
			// With no friend list manager yet, the search is skipped.
			if (manager == null)
				return;
			// The text is escaped for regex use; an empty key turns search mode off and ends
			// handling.
			final String searchKey = FriendListHelper
					.escapeRegex(FriendsActivity.readSearchText(activity));
			if (!TextUtils.isEmpty(searchKey))
				FriendsActivity.setSearchActive(activity, true);
			else {
				FriendsActivity.setSearchActive(activity, false);
				return;
			}
			// The cache is keyed by the raw search text, while the search itself uses the escaped
			// key.
			Vector<FriendInfo> result = (Vector<FriendInfo>) FriendsActivity
					.getMapCache(activity).get(
							FriendsActivity.readSearchText(activity));
			// On a cache miss, search the list cached under the all-key first. Only without it
			// does filter mode 1 pick the manager's friends over its remote friends.
			if (result == null) {
				Vector<FriendInfo> contactList = (Vector<FriendInfo>) FriendsActivity
						.getMapCache(activity).get(
								FriendsActivity.readSearchTrimmed(activity));
				if (contactList != null)
					result = FriendListHelper.searchContacts(contactList,
							searchKey);
				else {
					final Vector<FriendInfo> sourceList = FriendsActivity
							.getPreviousMode(activity) == 1 ? manager
							.getAllFriends() : manager.getRemoteFriends();
					// If the chosen source list is null, nothing is shown or cached.
					if (sourceList == null)
						return;
					result = FriendListHelper.searchContacts(sourceList,
							searchKey);
				}
				if (result != null)
					FriendsActivity.getMapCache(activity).put(
							FriendsActivity.readSearchText(activity), result);
			}
			if (result != null)
				FriendsActivity.getFriendsController(activity).setSearchResults(result);
			break;
		}
		case 2: {
			final TextView textAlphabet = (TextView) activity
					.findViewById(R.id.TextView_Friends_Alphabet);
			if (textAlphabet.getVisibility() == View.VISIBLE) {
				textAlphabet.setVisibility(View.INVISIBLE);
				textAlphabet.startAnimation(AnimationUtils.loadAnimation(
						activity, R.anim.alpha1to0));
			}
			break;
		}
		}
	}
}
