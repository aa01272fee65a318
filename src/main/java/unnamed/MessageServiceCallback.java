/*
 * Connection listener for HuanhuanService that turns connection events into connect status codes
 * and forwards messages. It sets status 1 on connecting and on login failure, 2 on coming online,
 * 3 on forced logout, 4 on login denial and 5 on logout. The failure, denial and forced-logout
 * paths skip the change when that status is already set. Incoming messages go to the dispatcher
 * unless the message cache holds a positive time for their id. Delivery and failure reports go to
 * the message sender, when one exists.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;
import com.valronia.op.common.vo.Message;

public class MessageServiceCallback implements ConnectionListener {

	final HuanhuanService service;

	public MessageServiceCallback(HuanhuanService service) {
		this.service = service;
	}

	@Override
	public void onConnecting() {
		service.setConnectStatus(1);
	}

	@Override
	public void onMessageIncoming(Message msg) {
		boolean shouldIgnore = false;
		// Skip messages already recorded in the pending map
		if (HuanhuanService.getMessageCache(service) != null && HuanhuanService.getMessageCache(service).size() > 0) {
			try {
				Long receiptTime = (Long) HuanhuanService.getMessageCache(service).get(msg.getId());
				if (receiptTime != null && receiptTime.longValue() > 0) {
					shouldIgnore = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (!shouldIgnore && HuanhuanService.messageDispatcherOf(service) != null) {
			HuanhuanService.messageDispatcherOf(service).dispatchMessage(msg);
		}
	}

	@Override
	public void onOnline() {
		service.setConnectStatus(2);
		// Parked and stored messages are sent again, and the chat retry count cleared, only while a
		// message sender exists.
		if (HuanhuanService.messageSenderOf(service) != null) {
			HuanhuanService.requestFlush(service);
			HuanhuanService.messageSenderOf(service).startWorker();
			HuanhuanService.setErrorCount(service, 0);
		}
	}

	@Override
	public void onMessageDelivered(Message msg) {
		if (HuanhuanService.messageSenderOf(service) != null) {
			HuanhuanService.messageSenderOf(service).onMessageSent(msg, HuanhuanService.getMessageCache(service));
		}
	}

	@Override
	public void onLoggedIn() {
	}

	@Override
	public void onMessageFailed(Message msg) {
		if (HuanhuanService.messageSenderOf(service) != null) {
			// A failed message is marked read on the sender by its id.
			HuanhuanService.messageSenderOf(service).markRead(msg.getId());
		}
	}

	@Override
	public void onLoginFailed() {
		if (HuanhuanService.getConnectStatus(service) != 1) {
			service.setConnectStatus(1);
		}
	}

	@Override
	public void onSuspended() {
	}

	@Override
	public void onOpening() {
	}

	@Override
	public void onLoginDenied() {
		if (HuanhuanService.getConnectStatus(service) != 4) {
			service.setConnectStatus(4);
		}
	}
	
	@Override
	public void onLogout() {
		// Resets the service's queues before it enters state 5. (Pausing the client here would
		// call back into this method from Client.pause.)
		HuanhuanService.pauseQueues(service);
		service.setConnectStatus(5);
	}

	@Override
	public synchronized void onForcedLogout() {
		if (HuanhuanService.getConnectStatus(service) != 3) {
			HuanhuanService.getHandler(service).removeMessages(2);
			HuanhuanService.getHandler(service).sendEmptyMessage(2);
			service.setConnectStatus(3);
		}
	}

}
