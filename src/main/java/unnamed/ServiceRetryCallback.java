/*
 * Counts server failures of each kind on the service. Past a threshold, it resets the count and
 * schedules a retry message on the service handler 500 ms later. Kind 0 retries on every failure,
 * and kind 1 retries on every fifth.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

public class ServiceRetryCallback implements MessageListener {

	final HuanhuanService service;

	public ServiceRetryCallback(HuanhuanService service) {
		super();
		this.service = service;
	}

	@Override
	public void onServerFailure(int who) {
		if (0 == who) {
			
			HuanhuanService.nextRequestCount(this.service);

			if (HuanhuanService.getRequestCount(this.service) >= 1) {

				HuanhuanService.setRequestCount(this.service, 0);
				// Removing any pending message first keeps a single retry queued.
				HuanhuanService.getHandler(this.service).removeMessages(4);
				HuanhuanService.getHandler(this.service).sendEmptyMessageDelayed(4, 500);
			}
		}

		if (1 == who) {
			
			HuanhuanService.nextErrorCount(this.service);
			
			if (HuanhuanService.getErrorCount(this.service) >= 5) {

				HuanhuanService.setErrorCount(this.service, 0);
				HuanhuanService.getHandler(this.service).removeMessages(5);
				HuanhuanService.getHandler(this.service).sendEmptyMessageDelayed(5, 500);
			}
		}
		
	}

}
