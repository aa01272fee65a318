/*
 * Supplies locations through the map library's location proxy, turns them into addresses, and
 * starts searches for nearby places (POIs), reporting to the listener and client it inherits.
 * startLocationUpdates registers this object for updates. Each fix in onLocationChanged goes to
 * client as a LocationInfo and to listener as longitude and latitude. locate feeds coordinates to
 * one reverse-geocoding thread, and onAddressesFound turns a geocoder address list into a
 * LocationResult. POI searches and page loads each run on a new thread, and reset clears the
 * paging state held in currentPage, totalPages, poiResult and keyword.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;

import com.valronia.huanhuan.android.activity.R;
import com.mapabc.mapapi.LocationManagerProxy;
import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.PoiPagedResult;

import java.util.List;

public class LocationTracker2 extends LocationProvider implements LocationListener
{
	private LocationManagerProxy locationManager = null;
	/**
	 * A null locationClient means updates are off; startLocationUpdates and stopLocationUpdates
	 * use it as that flag.
	 */
	private LocationRelay locationClient = null;

	/**
	 * Made once and reused: later locate calls only hand it new coordinates.
	 */
	private GeocodeThread reverseGeocoder = null;

	int currentPage=1;
	int totalPages=0;
	PoiPagedResult poiResult=null;
	
	String keyword=null;
	String city=null;

	/**
	 * Built in a field initializer, so it binds to the Looper of the thread that constructs the
	 * tracker.
	 */
	Handler handler= new PoiResultHandler(this);

	public LocationTracker2(Context context){
		// The proxy is built with the maps API key taken from a string resource.
		locationManager= new LocationManagerProxy(context, context.getResources().getString(R.string.maps_api_key));
	}

	/////////////////////////////LocationProvider/////////////////////////////////

	@Override
	public void locate(double longitude, double latitude){
		// A latitude of exactly 0 counts as no fix, and the call returns without geocoding.
		if(latitude==0)
			return;
		boolean startGeocodeThread=false;
		// A Thread may be started only once, so start is tied to the call that creates the thread.
		if(reverseGeocoder==null){
			reverseGeocoder= new GeocodeThread(this);
			startGeocodeThread=true;
		}
		// The coordinates are set before start, so the first run of a new thread already has them.
		reverseGeocoder.setLocation(latitude, longitude);
		if(startGeocodeThread)
			reverseGeocoder.start();
		handler.removeMessages(0);
	}

	//搜索周边信息
	public void requestPoiPage(int pageIndex){
		if(poiResult==null)
			return;
		// Each page request starts its own loader thread over the current result.
		PoiPageLoader task= new PoiPageLoader(this, poiResult, pageIndex);
		task.start();
	}
	public void searchPoi(MapActivity parent, String keyword){
		this.keyword=keyword;
		PoiSearchThread poiSearchThread = new PoiSearchThread(this, parent, keyword); 
		poiSearchThread.start();
	}
	public void onAddressesFound(List rawGeocodeResult){
		// Only the first address is used for the details; a missing listener or an empty list
		// produces no callback.
		if(listener!=null && rawGeocodeResult!=null && rawGeocodeResult.size()>0){
			Address firstAddress= (Address)rawGeocodeResult.get(0);
			LocationResult result= new LocationResult(this);

			AddressInfo details= new AddressInfo(this);

			details.detail= firstAddress.getAdminArea();
			//城市
			details.city= firstAddress.getLocality();
			//区县
			details.province= firstAddress.getSubLocality();

			// The city is also kept on the tracker.
			city=details.city;

			StringBuilder stringBuilder= new StringBuilder();
			// The bound is inclusive. getMaxAddressLineIndex is -1 when there are no lines, which
			// leaves the string empty; lines "A" and "B" give "A B ".
			for(int i=0; i<=firstAddress.getMaxAddressLineIndex(); i++){
				stringBuilder.append(firstAddress.getAddressLine(i)).append(" ");
			}
			details.phone=stringBuilder.toString();

			// Only when exactly three results come back: feature names X, Y and Z for results 0, 1
			// and 2 give the name "Z(X) Y".
			if(rawGeocodeResult.size()==3){
				String placeName1= firstAddress.getFeatureName();
				String placeName2= ((Address)rawGeocodeResult.get(1)).getFeatureName();
				String placeName3= ((Address)rawGeocodeResult.get(2)).getFeatureName();
				details.name= placeName3+"("+placeName1+") "+placeName2;

			}

			result.addressDetail=details;

			listener.onAddressResolved(result, result.latitude, result.longitude);
		}
	}

	public boolean startLocationUpdates(){
		if(locationClient==null){
			locationClient= new LocationRelay(this, locationManager);
			// Asks for updates at least 1000 ms and 10 m apart, with this tracker as the listener.
			boolean started= locationClient.startUpdates(this, 1 * 1000L, 10.0F);
			// Cleared on failure, so the next call tries again instead of returning true.
			if(!started)
				locationClient= null;
			return started;
		}
		// Updates already running count as success, and nothing is restarted.
		return true;
	}
	/**
	 * 停止定位
	 */
	public void stopLocationUpdates() {
		if (locationClient != null)
			locationClient.stopUpdates();
		// Cleared even when it was already null, so a later start always builds a new relay.
		locationClient = null;
	}

	@Override
	public void startLocating() {
	}
	@Override
	public void stopLocating(){
		stopLocationUpdates();
	}

	@Override
	public void requestLocationUpdates(){
		startLocationUpdates();
	}

	public void reset(){
		// Returns paging to its starting values: page 1 of 0, with no result and no keyword.
		poiResult=null;
		currentPage=1;
		totalPages=0;
		keyword=null;
	}


	public int getCurrentPage()
	{
		return currentPage;
	}
	public int getTotalPages()
	{
		return totalPages;
	}
	
	/////////////////////////////////////////////////////////LocationListener///////////////////////////////////////////////
	
	
	@Override
	public void onLocationChanged(Location location) {
		// A null location is reported to the listener as a failed fix.
		if (location == null) {
			if (listener != null)
				listener.onLocateFailed();

		} else {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			// Altitude and accuracy go only to client; listener gets just the coordinates.
			double altiude = location.getAltitude();
			double accuracy = location.getAccuracy();
			AppUtils.debugLog("BaiduLocation", "onLocationChanged, d1= " + latitude
					+ "d2 =" + longitude);

			if (client != null) {
				LocationInfo info = new LocationInfo();
				info.setLatitude(latitude);
				info.setLongitude(longitude);
				info.setAltitude(altiude);
				info.setAccuracy(accuracy);
				info.setRadioType(4);
				client.onResult(info);
			}

			if (listener != null) {
				// Longitude comes first in this callback.
				listener.onLocated(longitude, latitude);
			}
		}
	}
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
