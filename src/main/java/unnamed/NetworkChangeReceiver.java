/*
 * Watches connectivity broadcasts for HuanhuanService and reacts when the active network type
 * changes. When a network becomes available with a new type, it records a request, reschedules
 * message 6 on the service handler for 8 seconds later and reports whether the link is Wi-Fi. When
 * no network is active, it cancels that message, reports the loss and sets connect status 0. While
 * the service's auto-start flag is set, the next broadcast is swallowed and the flag is cleared.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

public class NetworkChangeReceiver extends BroadcastReceiver {

	/**
	 * Type of the last network acted on; -1 means none, so the first available network always
	 * counts as a change.
	 */
	private int lastNetworkType = -1;

	final HuanhuanService service;
	
	public NetworkChangeReceiver(HuanhuanService service) {

		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(HuanhuanService.getAutoStart(this.service)){
			HuanhuanService.setAutoStart(this.service, false);
			return;
		}
		
		String action = intent.getAction();

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();

			if (activeNetInfo != null) {
				switch (activeNetInfo.getType()) {
					default:
						// This is the switch's only branch, so every network type takes it;
						// repeated broadcasts for the same type are ignored until the network
						// drops or the type changes.
						if (activeNetInfo.isAvailable()
								&& lastNetworkType != activeNetInfo.getType()) {

							lastNetworkType = activeNetInfo.getType();

							HuanhuanService.recordRequest(service);
							
							// Let's have a few seconds wait
							HuanhuanService.getHandler(service)
									.removeMessages(6);
							HuanhuanService.getHandler(service).sendEmptyMessageDelayed(
									6, 8000);

							if (HuanhuanService.clientManagerOf(service) != null) {
								if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
									HuanhuanService.clientManagerOf(service).setWifiConnected(true);
								} else {
									HuanhuanService.clientManagerOf(service).setWifiConnected(false);
								}
							}
							Log.e("tag", "Network Changed");
						}
						break;
				}
			} else {

				// Back to -1 so the next available network of any type counts as a change again.
				lastNetworkType = -1;
				HuanhuanService
						.getHandler(service)
						.removeMessages(6);

				if (HuanhuanService.clientManagerOf(service) != null) {
					HuanhuanService.clientManagerOf(service).onNetworkLost();
				}

				Log.e("tag", "Network unavailable");
				
				this.service.setConnectStatus(0);
				HuanhuanService.recordRequest(service);
			}
		}
	}

}
