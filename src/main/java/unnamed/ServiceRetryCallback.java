package unnamed;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

public class ServiceRetryCallback implements MessageListener {

	final HuanhuanService service;

	public ServiceRetryCallback(HuanhuanService service) {
		super();
		this.service = service;
	}

	@Override
	public void onTick(int who) {
		// Counter 0 trips on every tick: it resets and reschedules message 4 in 500 ms.
		if (0 == who) {
			
			HuanhuanService.incrementFirstRetryCount(this.service);

			if (HuanhuanService.getFirstRetryCount(this.service) >= 1) {

				HuanhuanService.setFirstRetryCount(this.service, 0);
				// Removing pending copies first keeps only one message 4 queued.
				HuanhuanService.getHandler(this.service).removeMessages(4);
				HuanhuanService.getHandler(this.service).sendEmptyMessageDelayed(4, 500);
			}
		}

		if (1 == who) {
			
			HuanhuanService.incrementSecondRetryCount(this.service);
			
			// Counter 1 trips every fifth tick and reschedules message 5 in 500 ms.
			if (HuanhuanService.getSecondRetryCount(this.service) >= 5) {

				HuanhuanService.setSecondRetryCount(this.service, 0);
				HuanhuanService.getHandler(this.service).removeMessages(5);
				HuanhuanService.getHandler(this.service).sendEmptyMessageDelayed(5, 500);
			}
		}
		
	}

}
