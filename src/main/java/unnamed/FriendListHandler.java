/*
 * Handles result messages for the recommendation manager and keeps its item list, total, offset
 * and title map in step. Page results append cards whose titles are not yet known. Removal
 * messages drop one card by title and lower the counts. Some cases schedule a delayed roster
 * refresh through message 20. Every message is ignored once the manager's context is null.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

class FriendListHandler extends Handler {
	final RecommendManager owner;

	FriendListHandler(final RecommendManager self) {
		owner = self;
	}

	@Override
	public void handleMessage(Message message) {
		if (owner.context == null) {
			return;
		}
		switch (message.what) {
		case 1: {
			if (owner.items != null && message.obj != null) {
				if (owner.refreshing) {
					owner.reset();
				}
				FriendSuggestionResponse response = (FriendSuggestionResponse) message.obj;
				owner.total = response.getTotalCount();
				Vector cards = response.getProbablyFriends();
				if (cards == null) {
					owner.dispatchStringEvent(1, null);
					return;
				}

				// The offset counts every entry in the page, including duplicates and null entries
				// skipped below. Example: a page of 10 with 2 titles already known adds 8 items
				// but advances the offset by 10.
				owner.offset += cards.size();
				for (int i = 0; i < cards.size(); i++) {
					CardInfo card = (CardInfo) cards.get(i);
					if (card != null) {
						// pendingParams is used as a set of titles already listed; only the keys
						// matter, and every value is null.
						if (!owner.pendingParams.containsKey(card.title)) {
							owner.pendingParams.put(card.title, null);
							owner.items.add(card);
						}
					}
				}
				owner.dispatchStringEvent(0, null);
			}
		}
			break;
		case 2:
			if (owner.items != null) {
				owner.dispatchStringEvent(1, null);
			}
			break;
		case 14:
		case 16: {
			if (owner.items != null && owner.pendingParams != null) {
				String name = (String) message.obj;
				if (owner.pendingParams.containsKey(name)) {
					owner.pendingParams.remove(name);
				}
				// Only the first card with that title is removed, and total and offset each drop
				// by one. A title that is not listed changes neither count.
				for (int i = 0; i < owner.items.size(); i++) {
					CardInfo card = (CardInfo) owner.items.get(i);
					if (card.title.equals(name)) {
						owner.items.remove(i);
						owner.total--;
						owner.offset--;
						break;
					}
				}
				if (message.what == 16) {
					// An arg1 of 1 restarts a 3-second timer by dropping any queued message 20
					// first. A burst of such messages therefore triggers a single roster fetch 3 s
					// after the last one.
					if (message.arg1 == 1) {
						removeMessages(20);
						sendEmptyMessageDelayed(20,
								3000L);
					}
				}
				if (14 == message.what) {
					owner.dispatchStringEvent(
							2, name);
				} else {
					owner.dispatchMessage(message);
				}
			}
		}
			break;
		case 10:
		{
			if (message.arg1 == 1) {
				removeMessages(20);
				sendEmptyMessageDelayed(20,
						3000L);
			}
		}

			owner.dispatchCountEvent(message);
			break;
		case 11:
			owner.dispatchCountEvent(message);
			break;
		case 15:
		case 17:
			if (owner.items != null) {
				String name = (String) message.obj;
				if (15 == message.what) {
					owner.dispatchStringEvent(
							3, name);
				} else {
					owner.dispatchMessage(message);
				}
			}
			break;
		case 20: {
			// Drops any further queued refresh, then requests the default roster without forcing.
			removeMessages(20);
			final GlobalManager global = GlobalManager.getInstance();
			if (global != null) {
				final UserManager service = global.getUserManager();
				if (service != null) {
					service.getRosterDefault(false);
				}
			}
		}
			break;
		default:
			break;
		}
	}

}
