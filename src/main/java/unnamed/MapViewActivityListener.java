package unnamed;

import com.valronia.huanhuan.android.activity.ui.MapViewActivity;

/**
 * Forwards tab, refresh and back events to the map activity; the remaining callbacks do nothing.
 */
public class MapViewActivityListener implements ActivityCallback {
	final MapViewActivity activity;
	
	public MapViewActivityListener(final MapViewActivity paramMapViewActivity) {
		activity = paramMapViewActivity;
	}

	@Override
	public void onStart() {
		
	}


	/**
	 * Tab 3 selects view mode 0 and tab 4 selects mode 1. Any other tab leaves the mode as it is.
	 */
	@Override public void onTabChanged(int paramInt) {
		if (paramInt == 3) {
			MapViewActivity.setViewMode(activity, 0);
		} else if (paramInt == 4) {
			MapViewActivity.setViewMode(activity, 1);
		}
		
		AppUtils.getDeviceId2(activity);
	}

	@Override public void onQueryChanged(String paramString) {

	}

	@Override public void onResume() {

	}

	@Override public void onDelayChanged(int paramInt) {

	}

	@Override public void onPause() {

	}

	@Override public void onRefresh() {
		// The panel is fetched twice, and the refresh is skipped when there is none.
		if (MapViewActivity.getSlidingPanel(activity) != null) {
            MapViewActivity.getSlidingPanel(activity).refresh();
        }
	}

	@Override public void onStop() {

	}

	@Override public void onBack() {
		activity.finish();
	}

	@Override public void onDestroy() {

	}

	@Override public void onLoad() {

	}

}
