/*
 * Callback that delivers a GeoPoint location to its implementer.
 */
package unnamed;

import com.mapabc.mapapi.GeoPoint;

public interface GeoPointListener {	
	public void onGeoPointReceived(GeoPoint location);
}
