/*
 * Runs on the Handler tied to the constructing thread's Looper and keeps re-posting itself while
 * the adapter view is busy, then triggers that view's refresh.
 */
package unnamed;

import android.os.Handler;

import com.valronia.huanhuan.android.activity.widget.HuanHuanAdapterView;

public class AdapterRefreshTask extends Handler implements Runnable
{
	final HuanHuanAdapterView adapterView;
	
	private AdapterRefreshTask(HuanHuanAdapterView view)
	{
		super();
		adapterView = view;
	}
	
	/**
	 * The second argument is never read; only the view is stored.
	 */
	public AdapterRefreshTask(HuanHuanAdapterView view, AdapterViewAccess marker)
	{
		this(view);
	}

	@Override
	public void run()
	{
		//视图忙碌时重新投递，稍后再处理
		if(adapterView.busy)
		{
			post(this);
		}
		else
		{
			HuanHuanAdapterView.dispatchRefresh(adapterView);
		}
	}
}
