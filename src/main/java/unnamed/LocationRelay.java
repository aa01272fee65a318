/*
 * Registers itself with the map library's location manager for the gps and MapABCNetwork
 * providers. It passes each location callback on to the single listener given to startUpdates.
 * stopUpdates clears the listener before unregistering, so callbacks that arrive in between are
 * dropped rather than forwarded.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.mapabc.mapapi.LocationManagerProxy;

import java.util.Iterator;

public class LocationRelay implements LocationListener {
	
	final LocationTracker2 owner;
	
	private LocationListener listener;
	    
	private final LocationManagerProxy locationManager;
    
	public LocationRelay(LocationTracker2 tracker2, LocationManagerProxy locationManagerProxy){
		
		owner = tracker2;
    	
        this.listener = null;
        
        this.locationManager = locationManagerProxy;
    }
    
    public void stopUpdates(){
    	this.listener = null;
    	this.locationManager.removeUpdates(this);
    }
	
    /**
     * Returns true if at least one enabled provider matched, and other providers are skipped. If
     * none match, no updates are requested, but the listener is still stored.
     */
    public boolean startUpdates(LocationListener listener, long minTime, float minDistance){
    	boolean updated = false;
    	
    	this.listener = listener;
        
        Iterator iterator = locationManager.getProviders(true).iterator();
        while(iterator.hasNext()) {
        	String provider = (String)iterator.next();
        	if("gps".equals(provider)||"MapABCNetwork".equals(provider)){
        		locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
        		updated = true;
        	}
        }
        
        return updated;
    }	
    
    @Override
    public void onLocationChanged(Location location) {
    	if(listener != null)
    		listener.onLocationChanged(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
    	if(listener != null)
    		listener.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
    	if(listener != null)
    		listener.onProviderEnabled(provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    	if(listener != null)
    		listener.onStatusChanged(provider, status, extras);
    }
}
