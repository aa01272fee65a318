package unnamed;

/**
 * Callbacks from a LocationProvider: located, item or POI selected, and ready.
 */
public abstract interface LocationListener2
{
	public abstract void onLocated(double paramDouble1, double paramDouble2);
	
	public abstract void onItemSelected(Object paramObject, int paramInt1, int paramInt2);
	
	public abstract void onPoiSelected(LocationResult paramLocationResult, double paramDouble1, double paramDouble2);
	
	public abstract void onReady();
}
