package unnamed;

import com.valronia.huanhuan.android.activity.ui.MapViewActivity;

/**
 * Forwards connection status, shake and logout events to the map activity; the remaining callbacks
 * do nothing.
 */
public class MapViewActivityListener implements ActivityCallback {
	final MapViewActivity activity;
	
	public MapViewActivityListener(final MapViewActivity paramMapViewActivity) {
		activity = paramMapViewActivity;
	}

	@Override
	public void onServiceBind() {
		
	}


	/**
	 * Connection status 3 (forced logout) shows the logout prompt with reason 0 and status 4
	 * (access denied) with reason 1. Any other status shows nothing.
	 */
	@Override public void onConnectStatus(int paramInt) {
		if (paramInt == 3) {
			MapViewActivity.showLogoutDialogFor(activity, 0);
		} else if (paramInt == 4) {
			MapViewActivity.showLogoutDialogFor(activity, 1);
		}
		
		AppUtils.getDeviceId2(activity);
	}

	@Override public void onMyCardChanged(String paramString) {

	}

	@Override public void onServiceUnbind() {

	}

	@Override public void onInvitedNotify(int paramInt) {

	}

	@Override public void onHistoryRecordChanged() {

	}

	@Override public void onSensorOccured() {
		// The panel is fetched twice, and the refresh is skipped when there is none.
		if (MapViewActivity.getSlidingPanel(activity) != null) {
            MapViewActivity.getSlidingPanel(activity).startMatch();
        }
	}

	@Override public void onUpdateFriends() {

	}

	@Override public void onLogout() {
		activity.finish();
	}

	@Override public void onClearFriendsCount() {

	}

	@Override public void onConferenceInvitedNotify() {

	}

}
