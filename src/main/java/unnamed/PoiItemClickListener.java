/*
 * When a row of the POI search results is clicked, selects that POI on the map activity and then
 * closes the search panel.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.MapViewActivity;
import com.mapabc.mapapi.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiItemClickListener implements AdapterView.OnItemClickListener{
	final MapViewActivity activity;
	
	public PoiItemClickListener(final MapViewActivity paramMapViewActivity) {
		activity = paramMapViewActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {

		if (MapViewActivity.getSearchAdapter(activity) != null) {
			List<PoiItem> localList = MapViewActivity.getSearchAdapter(activity).getPoiItems();
			if (localList != null) {
				// The click position indexes the adapter's POI list directly, so it must lie
				// within that list's size.
				PoiItem localPoiItem = localList.get(paramInt);
				if (localPoiItem != null) {
					// The overlay receives a one-element list holding only the chosen POI, plus
					// its point; the POI's snippet and title become the selected address and
					// title.
					ArrayList<Object> mOverlayList = new ArrayList<Object>(1);
					mOverlayList.add(localPoiItem);
					MapViewActivity.setSelectedAddress(activity,localPoiItem.getSnippet());
					MapViewActivity.setSelectedTitle(activity,localPoiItem.getTitle());
					MapViewActivity.showPoiOverlayFor(activity,mOverlayList, localPoiItem.getPoint());
				}

			}
			// Closes the result panel whenever a result exists, even if the list or the item was
			// null.
			MapViewActivity.hideSearchPanelFor(activity,true);
		}
	
	}

}
