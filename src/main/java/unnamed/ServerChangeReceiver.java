/*
 * Turns a server-change request broadcast into a server-failure callback: type 4 reports code 0
 * and type 5 reports code 1. Any other type, any other action, or a missing callback does nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

public class ServerChangeReceiver extends BroadcastReceiver {
	final HuanhuanService service;
	private MessageListener callback;

	public ServerChangeReceiver(HuanhuanService service, MessageListener callback) {
		super();
		this.service = service;
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("Broadcast_Request_ChangeServer".equals(action)) {
			// A missing type extra reads as 0, which is ignored below.
			int type = intent.getIntExtra("type", 0);
			if (callback != null) {
				if (4 == type) {
					callback.onServerFailure(0);
				} else if (5 == type) {
					callback.onServerFailure(1);
				}
			}
		}
	}

}
