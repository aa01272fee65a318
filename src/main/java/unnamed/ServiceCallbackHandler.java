/*
 * Handles the codes posted by ServiceBroadcastReceiver on the handler's thread and calls the
 * matching method of the registry's listener; code 4 carries the connection status in arg1. The
 * call goes to whichever listener is set when the message is handled, and to none if it is null by
 * then. Unknown codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Dispatches the messages posted by ServiceBroadcastReceiver to the listener
 * 
 */
class ServiceCallbackHandler extends Handler {

	final ReceiverRegistry callbacks;

	ServiceCallbackHandler(ReceiverRegistry callbacks) {

		this.callbacks = callbacks;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			if (callbacks.listener != null)
				callbacks.listener.onServiceBind();
			break;
		case 2:
			if (callbacks.listener != null)
				callbacks.listener.onServiceUnbind();
			break;
		case 4:
			if (callbacks.listener != null) {
				callbacks.listener.onConnectStatus(msg.arg1);
			}
			break;
		case 8:
			if (callbacks.listener != null)
				callbacks.listener.onHistoryRecordChanged();
			break;
		case 16:
			if (callbacks.listener != null)
				callbacks.listener.onSensorOccured();
			break;
		case 32:
			if (callbacks.listener != null)
				callbacks.listener.onUpdateFriends();
			break;
		case 64:
			if (callbacks.listener != null)
				callbacks.listener.onLogout();
			break;
		default:
			break;
		}

	}

}
