/*
 * Background thread that reverse-geocodes the most recent coordinates given to setLocation and
 * posts up to three addresses to the host's handler as message what 0. Each pass snapshots the
 * coordinates and queries the Geocoder. It publishes the result only if the coordinates did not
 * change during the lookup. It then waits on its own monitor until setLocation notifies it.
 * Setting stopped ends the loop after the current pass.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.os.Message;

import com.valronia.huanhuan.android.activity.R;
import com.mapabc.mapapi.Geocoder;

import java.util.List;

public class GeocodeThread extends Thread 
{
	/**
	 * Read only at the loop head and before waiting, so setting it ends the thread after the
	 * current pass or the next wakeup.
	 */
	public boolean stopped = false;
	private double latitude = 0d;
	private double longitude = 0d;
	final LocationTracker2 host;
	
	public GeocodeThread(LocationTracker2 host)
	{
		super();
		this.host = host;
	}
	
	public void setLocation(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		
		try
		{
			synchronized (this)
			{
				notify();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void run() 
	{
		while (!stopped)
		{
			// Snapshot taken so the lookup works on one consistent pair, which is later compared
			// with the live fields to detect a newer location.
			double lt = this.latitude;
			double lg = this.longitude;
			
			try
			{
				GlobalManager mgr = GlobalManager.getInstance();
				if (mgr != null)
				{
					Context context = mgr.getContext();
					if (context != null)
					{
					
					Geocoder gc = new Geocoder(context, context.getResources().getString(R.string.maps_api_key));
					List<Address> list = gc.getFromLocation(lt, lg, 3);
					// only deliver the result if the location has not changed meanwhile
					if (list != null && list.size() > 0 && lg == longitude && latitude == lt)
					{
						Message msg = new Message();
						msg.what = 0;
						msg.obj = list;
						
						// Drops any undelivered earlier result so the handler only sees the newest
						// address list.
						host.handler.removeMessages(0);
						host.handler.sendMessage(msg);
					}
					}
				}
			}
			catch (Exception ex)
			{
			}
			
			// If the coordinates changed during the lookup the thread skips waiting and geocodes
			// the new position at once.
			if (lg == longitude && latitude == lt && !stopped)
			{
				try
				{
					synchronized (this)
					{
						wait();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
}
