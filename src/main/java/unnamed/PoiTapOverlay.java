/*
 * Map overlay of POI markers that reports a marker tap to an optional listener, passing the full
 * item list and the tapped index. The tap is reported as handled even when no listener is set.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.PoiOverlay;

import java.util.List;

public class PoiTapOverlay extends PoiOverlay {
	private List poiItems = null;
	private ListResultCallback listener;

	public PoiTapOverlay(Drawable defaultMarker, List poiItems) {
		super(defaultMarker, poiItems);
		this.poiItems = poiItems;
	}

	public void setListener(ListResultCallback listener) {
		this.listener = listener;
	}

	@Override
	protected boolean onTap(int index) {
		if (listener != null) {
			listener.onResult(poiItems, index);
		}
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return super.onTap(p, mapView);
	}

}
