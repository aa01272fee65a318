package unnamed;

import android.os.Message;

/**
 * Takes the server's reply to a contacts upload (mtype 257) for the helper: message 7 carries the
 * number of friends found in arg1.
 */
class MessageRouter implements ItemFilter {

	final LocationHelper helper;

	MessageRouter(LocationHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean matches(BaseMessage message) {
		if (!(message instanceof ContactsRequest)) {
			return false;
		}
		helper.handler.removeMessages(6);
		Message msg = helper.handler.obtainMessage(7);
		msg.arg1 = ((ContactsRequest) message).getFriendsCount();
		helper.handler.sendMessage(msg);
		return true;
	}
}
