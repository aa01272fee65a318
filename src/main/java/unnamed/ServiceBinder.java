/*
 * Binder that hands back the HuanhuanService instance it was built with, so its holder can call
 * the service directly.
 */
package unnamed;

import android.os.Binder;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

public class ServiceBinder extends Binder {

	final HuanhuanService service;
	
	public ServiceBinder(HuanhuanService service) {
		super();
		this.service = service;
	}

	public HuanhuanService getService() {
		return this.service;
	}

}
