/*
 * Applies the results of conference list downloads to the conference screen. Op code 1 updates the
 * nearby list and op code 2 the hot list. On success it copies the manager's current list into the
 * screen, notifies the adapter, shows or removes the load-more footer depending on whether the
 * list is complete, and ends the pull-to-refresh. On failure it shows a toast and marks the
 * refresh failed. Other op codes are ignored.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceActivity;

public class ConferenceListLoadCallback implements GatheringListener {

	final ConferenceActivity activity;
	public ConferenceListLoadCallback(ConferenceActivity _activity) { 
		this.activity = _activity;
	}

	@Override
	public void onGatheringResult(final String sender, final boolean result, final int opCode, int start, int end) {
		// Without a list manager there is nothing to read, so results are dropped.
		if (ConferenceActivity.getListManager(activity) == null) return;
		switch (opCode) {
		case 1:
			if (result) {
				// Raises the flag read as isHotLoading; the tab listener skips reloading the
				// nearby list while it is set.
				if (!ConferenceActivity.isHotLoading(activity)) {
					ConferenceActivity.setHotLoading(activity,true);
				}
				ConferenceActivity.setNearbyItems(activity,ConferenceActivity.getListManager(activity).getAroundList());
				ConferenceActivity.getNearbyAdapter(activity).notifyDataSetChanged();
				// A complete list loses its footer; otherwise the footer is added once (the count
				// check avoids a duplicate), shown, and its spinner hidden until the next tap on
				// it.
				if (ConferenceActivity.getListManager(activity).isAroundComplete()) {
					ConferenceActivity.getNearbyListView(activity).removeFooterView(ConferenceActivity.getNearbyFooter(activity));
				}
				else {
					if (ConferenceActivity.getNearbyListView(activity).getFooterViewsCount() == 0) {
						ConferenceActivity.getNearbyListView(activity).addFooterView(ConferenceActivity.getNearbyFooter(activity));
					}
					ConferenceActivity.getNearbyFooter(activity).setVisibility(View.VISIBLE);
					ConferenceActivity.setNearbyProgressVisible(activity,false);
				}
				ConferenceActivity.getNearbyListView(activity).refreshComplete(AppUtils.getCurrentLastUpdateText(activity));
			}
			else {
				AppUtils.showToastByResId(activity, R.string.conference_download_nearby_err, 1000);
				ConferenceActivity.getNearbyListView(activity).refreshFailed();
			}
			break;
		case 2:
			if (result) {
				// Mirrors op 1 for the hot list; this flag stops the hot tab from reloading its
				// list.
				if (!ConferenceActivity.isNearbyLoading(activity)) {
					ConferenceActivity.setNearbyLoading(activity,true);
				}
				ConferenceActivity.setHotItems(activity,ConferenceActivity.getListManager(activity).getAdviceList());
				ConferenceActivity.getHotAdapter(activity).notifyDataSetChanged();

				if (ConferenceActivity.getListManager(activity).isAdviceComplete()) {
					ConferenceActivity.getHotListView(activity).removeFooterView(ConferenceActivity.getHotFooter(activity));
				}
				else {
					if (ConferenceActivity.getHotListView(activity).getFooterViewsCount() == 0) {
						ConferenceActivity.getHotListView(activity).addFooterView(ConferenceActivity.getHotFooter(activity));
					}
					ConferenceActivity.getHotFooter(activity).setVisibility(View.VISIBLE);
					ConferenceActivity.setHotProgressVisible(activity,false);
				}
				ConferenceActivity.getHotListView(activity).refreshComplete(AppUtils.getCurrentLastUpdateText(activity));
			}
			else {
				AppUtils.showToastByResId(activity, R.string.conference_download_hot_err, 1000);
				ConferenceActivity.getHotListView(activity).refreshFailed();
			}
			break;
		}
	}
}
