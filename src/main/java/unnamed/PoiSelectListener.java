/*
 * Handles the choice of a point of interest from a result list for MapViewActivity. It stores the
 * item's snippet and title as the selected address and title, turns off use of the device
 * location, clears the popup text, sets the target coordinates and refreshes the overlays. A null
 * list, an index outside the list or a null item leaves the activity unchanged.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.MapViewActivity;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.PoiItem;

import java.util.List;

public class PoiSelectListener implements ListResultCallback {

	final MapViewActivity activity;
	
	public PoiSelectListener(MapViewActivity a) {
		
		this.activity = a;
	}
	
	public void onResult(List items, int selection) {

		if (items == null || selection < 0 || selection >= items.size()) {
			return;
		}

		PoiItem poi = (PoiItem) items.get(selection);
		if (poi == null) {
			return;
		}
		GeoPoint geo = poi.getPoint();
		MapViewActivity.setSelectedAddress(activity, poi.getSnippet());
		MapViewActivity.setSelectedTitle(activity, poi.getTitle());
		
		MapViewActivity.setUseMyLocation(activity, false);

		MapViewActivity.getPopupContent(activity).setText("");

		// Coordinates arrive as integer millionths of a degree; e.g. 39915000 times 1e-6 gives
		// 39.915 degrees.
		double longitude = geo.getLongitudeE6() * 1e-6;
		double latitude = geo.getLatitudeE6() * 1e-6;
		
		MapViewActivity.setTargetLatitude(activity, latitude);
		MapViewActivity.setTargetLongitude(activity, longitude);
		MapViewActivity.refreshOverlaysFor(activity);
	}
}
