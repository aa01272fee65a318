package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Applies friend list results on this handler's thread. A null obj and unknown codes are ignored.
 */
class MessageDispatchHandler extends Handler {
    final FriendListManager owner;

    MessageDispatchHandler(FriendListManager manager) {
        this.owner = manager;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        default:
            return;
        // Code 2 sets the remote friends and their index, and notifies with false.
        case 2:
            PendingRequest addRequest = (PendingRequest) message.obj;
            if (addRequest != null) {
                this.owner.setRemoteFriends(addRequest.items);
                this.owner.setSecondaryQuery(addRequest.callback);
                FriendListManager.notifyListenersOf(this.owner, false);
            }
            return;
        // Code 1 sets all friends and their index, sets the dirty flag and cache, and notifies
        // with true.
        case 1:
           PendingRequest request = (PendingRequest) message.obj;
            if (request != null) {
                this.owner.setAllFriends(request.items);
                this.owner.setPrimaryQuery(request.callback);
                this.owner.setDirty(request.finished);
                this.owner.setFriendsCache(request.results);
                FriendListManager.notifyListenersOf(this.owner, true);
                return;
            }
            return;
        }
    }
}
