/*
 * Runs map UI updates for the map activity by message code. Code 1 centres and zooms the map to
 * cover both the user's and the target's positions. Code 2 turns a LocationResult into the
 * send-address fields and the popup text, and code 4 shows the search-waiting dialog. Other codes
 * are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;
import com.mapabc.mapapi.GeoPoint;

public class MapHandler extends Handler {
	final MapViewActivity activity;
	
	public MapHandler(final MapViewActivity paramMapViewActivity) {
		activity = paramMapViewActivity;
	}
	/**
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 1:
			double d6 = Math.max(MapViewActivity.getMyLatitude(activity), MapViewActivity.getTargetLatitude(activity));
			double d7 = Math.min(MapViewActivity.getMyLatitude(activity), MapViewActivity.getTargetLatitude(activity));
			double d8 = Math.max(MapViewActivity.getMyLongitude(activity), MapViewActivity.getTargetLongitude(activity));
			double d9 = Math.min(MapViewActivity.getMyLongitude(activity), MapViewActivity.getTargetLongitude(activity));
			// The midpoint and span of the two positions are converted to integer microdegrees:
			// latitudes 30.0 and 31.0 give a centre of 30500000 and a latitude span of 1000000.
			double d10 = d7 + (d6 - d7) / 2.0D;
			double d11 = d9 + (d8 - d9) / 2.0D;
			GeoPoint localGeoPoint = new GeoPoint((int)(d10 * 1000000.0D), 
					(int)(d11 * 1000000.0D));
			MapViewActivity.getMapController(activity).animateTo(localGeoPoint);
			MapViewActivity.getMapController(activity).zoomToSpan((int)(1000000.0D * (d6 - d7)),
					(int)(1000000.0D * (d8 - d9)));
	        break;
		case 2:
			// A null result leaves every field and the popup untouched.
			LocationResult localLocationResult = (LocationResult)paramMessage.obj;
			if (localLocationResult != null) {
				StringBuffer localStringBuffer3 = new StringBuffer();
				// Each address part is stored even when null, but only non-null parts join the
				// display text, in the order province, city, district, street, number.
				MapViewActivity.setSendProvince(activity,localLocationResult.addressDetail.province);
				if (localLocationResult.addressDetail.province != null) {
					localStringBuffer3.append(localLocationResult.addressDetail.province);
				}
				MapViewActivity.setSendCity(activity,localLocationResult.addressDetail.city);
				if (localLocationResult.addressDetail.city != null) {
					localStringBuffer3.append(localLocationResult.addressDetail.city);
				}

				MapViewActivity.setSendDistrict(activity,localLocationResult.addressDetail.district);
				if (localLocationResult.addressDetail.district != null) {
					localStringBuffer3.append(localLocationResult.addressDetail.district);
				}

				MapViewActivity.setSendStreet(activity,localLocationResult.addressDetail.street);
				if (localLocationResult.addressDetail.street != null) {
					localStringBuffer3.append(localLocationResult.addressDetail.street);
				}
				MapViewActivity.setSendStreetNumber(activity,localLocationResult.addressDetail.streetNumber);
				if (localLocationResult.addressDetail.streetNumber != null) {
					localStringBuffer3.append(localLocationResult.addressDetail.streetNumber);
				}
				MapViewActivity.setSelectedAddress(activity,localStringBuffer3.toString());
				// An empty joined address, for example when every part is null, shows the
				// map_address_err string. The empty string is still stored as the selected
				// address.
				if ((localStringBuffer3 != null) 
						&& !("".equals(localStringBuffer3.toString()))) {
					MapViewActivity.getPopupContent(activity).setText(localStringBuffer3);
				} else {
					MapViewActivity.getPopupContent(activity).setText(R.string.map_address_err);
				}
			}
			
			break;
		case 4:
			MapViewActivity.showMessageDialogFor(activity, R.string.map_search_waitting_hint);
			
			break;
		}
	}

}
