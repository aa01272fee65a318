/*
 * Runs the service's timed work on the handler's thread, chosen by message code. Code 7 opens or
 * closes a connect window by arg1, holding the wake lock only while a window is open. Both
 * branches schedule the next window, so the windows keep alternating. Codes 4 and 5 rotate the
 * scheduler's server with 0 or 1, code 6 refetches the profile and asks for a connection, code 2
 * drops the client manager, and code 8 reloads the default roster.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

public class HuanhuanServiceHandler extends Handler {
	final HuanhuanService service;

	public HuanhuanServiceHandler(HuanhuanService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 2:
			if (HuanhuanService.clientManagerOf(service) != null) {
				HuanhuanService.clientManagerOf(service).disconnect();
				// Cleared after disconnecting, so a repeated code 2 finds null and does nothing.
				HuanhuanService.setClientManager(service, null);
			}
			break;

		case 7:
			if (msg.arg1 == 0) {
				HuanhuanService.setInConnectWindow(service, true);
				// The lock is acquired only when it is not held, so repeated opens leave a single
				// hold that the one release on close frees.
				if (!HuanhuanService.getWakeLock(service).isHeld())
					HuanhuanService.getWakeLock(service).acquire();
				service.connect();
				service.scheduleConnectWindow();
			} else {
				HuanhuanService.setInConnectWindow(service, false);
				if (HuanhuanService.getWakeLock(service).isHeld())
					HuanhuanService.getWakeLock(service).release();
				HuanhuanService.requestPause(service);
				service.scheduleConnectWindow();
			}
			break;

		case 8:
			if (HuanhuanService.userManagerOf(service) != null)
				HuanhuanService.userManagerOf(service).getRosterDefault(false);
			break;
		case 4:
			// Drops any other queued code-4 messages, so requests that piled up are served by this
			// one rotation.
			HuanhuanService.getHandler(service).removeMessages(4);
			SchedulerManager.getInstance().rotateServer(service.getApplicationContext(), 0);
			break;
		case 5:
			HuanhuanService.getHandler(service).removeMessages(5);
			SchedulerManager.getInstance().rotateServer(service.getApplicationContext(), 1);
			break;
		case 6:
			if (GlobalManager.getInstance() != null)
				GlobalManager.getInstance().fetchProfile(false,
						false);
			HuanhuanService.requestConnect(service);
			break;
		default:
			break;

		}
	}
}
