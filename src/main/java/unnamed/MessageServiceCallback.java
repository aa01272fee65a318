package unnamed;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;
import com.valronia.op.common.vo.Message;

/**
 * Maps connection events to service states: 1 connecting, 2 disconnected, 3 syncing, 4 background,
 * 5 logged out.
 */
public class MessageServiceCallback implements ConnectionListener {

	final HuanhuanService service;

	public MessageServiceCallback(HuanhuanService service) {
		this.service = service;
	}

	@Override
	public void onConnecting() {
		service.setState(1);
	}

	@Override
	public void onMessageIncoming(Message msg) {
		boolean shouldIgnore = false;
		// Skip messages already recorded in the pending map
		if (HuanhuanService.getPendingMap(service) != null && HuanhuanService.getPendingMap(service).size() > 0) {
			try {
				Long receiptTime = (Long) HuanhuanService.getPendingMap(service).get(msg.getId());
				if (receiptTime != null && receiptTime.longValue() > 0) {
					shouldIgnore = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (!shouldIgnore && HuanhuanService.getMessageListener(service) != null) {
			HuanhuanService.getMessageListener(service).handle(msg);
		}
	}

	@Override
	public void onDisconnected() {
		service.setState(2);
		// Chat reset and retry stop run only while a chat manager exists.
		if (HuanhuanService.getChatManager(service) != null) {
			HuanhuanService.resetChat(service);
			HuanhuanService.getChatManager(service).setOnline(false);
			HuanhuanService.getRetryCallback(service).stop();
		}
	}

	@Override
	public void onMessageSending(Message msg) {
		if (HuanhuanService.getChatManager(service) != null) {
			HuanhuanService.getChatManager(service).sendMessage(msg, HuanhuanService.getPendingMap(service));
		}
	}

	@Override
	public void onIdle() {
	}

	@Override
	public void onMessageAcked(Message msg) {
		if (HuanhuanService.getChatManager(service) != null) {
			HuanhuanService.getChatManager(service).markRead(msg.getId());
		}
	}

	@Override
	public void onReconnecting() {
		// The state is written only when it changes.
		if (HuanhuanService.getState(service) != 1) {
			service.setState(1);
		}
	}

	@Override
	public void onSuspended() {
	}

	@Override
	public void onResumed() {
	}

	@Override
	public void onBackground() {
		if (HuanhuanService.getState(service) != 4) {
			service.setState(4);
		}
	}
	
	@Override
	public void onLogout() {
		// Resets the service before it enters state 5.
		HuanhuanService.resetOnDisconnect(service);
		service.setState(5);
	}

	/**
	 * Synchronized, and removing before sending keeps at most one message 2 queued.
	 */
	@Override
	public synchronized void onSyncRequested() {
		if (HuanhuanService.getState(service) != 3) {
			HuanhuanService.getHandler(service).removeMessages(2);
			HuanhuanService.getHandler(service).sendEmptyMessage(2);
			service.setState(3);
		}
	}

}
