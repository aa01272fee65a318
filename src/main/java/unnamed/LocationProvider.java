/*
 * Base class for location sources. create picks a concrete provider by type code, and callers set
 * a ResultCallback client and a LocationListener2 on it. Subclasses implement starting, stopping,
 * locating a point and requesting updates. destroy calls stopLocating before it drops the
 * listener.
 */
package unnamed;

import android.content.Context;

public abstract class LocationProvider
{
	protected ResultCallback client;
	protected LocationListener2 listener = null;
	
	public static LocationProvider create(Context paramContext, int paramInt)
	{
		LocationProvider localBaseLocationProviderA = null;
		// Only type 2 maps to a provider; any other code returns null, so callers must check the
		// result.
		switch (paramInt)
		{
			case 2:
				localBaseLocationProviderA = new LocationTracker2(paramContext);
				break;
			default:
				break;
		}
		return localBaseLocationProviderA;
	}
	
	public void setClient(ResultCallback paramResultCallback)
	{
		this.client = paramResultCallback;
	}
	
	public void setListener(LocationListener2 paramLocationListener)
	{
		this.listener = paramLocationListener;
	}
	
	public abstract void startLocating();
	
	public abstract void stopLocating();
	
	public abstract void locate(double paramDouble1, double paramDouble2);
	
	public abstract void requestLocationUpdates();
	
	/**
	 * Stops the location updates and drops the listener.
	 */
	public void destroy()
	{
		AppUtils.debugLog("tag", "base location destory");
		stopLocating();
		this.listener = null;
	}
}
