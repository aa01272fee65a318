package unnamed;

/**
 * Callbacks from a LocationProvider: located, a page of POI results, an address found for a
 * point, and a failed fix.
 */
public abstract interface LocationListener2
{
	public abstract void onLocated(double paramDouble1, double paramDouble2);
	
	public abstract void onPoiResult(Object paramObject, int paramInt1, int paramInt2);
	
	public abstract void onAddressResolved(LocationResult paramLocationResult, double paramDouble1, double paramDouble2);
	
	public abstract void onLocateFailed();
}
