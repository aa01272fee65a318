package unnamed;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MyConferenceActivity;
import com.valronia.huanhuan.android.activity.widget.PullRefreshListView;

/**
 * Applies the gathering list results to MyConferenceActivity: opCode 8 is the past list, 9 the
 * upcoming list, and other codes are ignored.
 */
public class ListLoadListener implements GatheringListener {
	final MyConferenceActivity activity;

	public ListLoadListener(MyConferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGatheringResult(String key, boolean result, int opCode, int start, int end) {
		// Results arriving after the manager is gone are dropped.
		GatheringManager manager = MyConferenceActivity.getConferenceManager(activity);
		if (manager == null) return;
		switch (opCode) {
		case 8: {
			MyConferenceActivity.dismissDialog(activity);
			PullRefreshListView listView = (PullRefreshListView) activity.findViewById(R.id.ListView_MyConference_Previous);
			if (result) {
				MyConferenceActivity.setPreviousList(activity, manager.getHistoryList());
				MyConferenceActivity.getPreviousAdapter(activity).notifyDataSetChanged();
				MyConferenceActivity.refreshPreviousFooter(activity);
				listView.refreshComplete(AppUtils.getCurrentLastUpdateText(activity));
			} else {
				listView.refreshFailed();
			}
			// The empty view switches from the loading prompt to the "none" text either way.
			MyConferenceActivity.setPreviousEmpty(activity, false);
			break;
		}
		case 9: {
			MyConferenceActivity.dismissDialog(activity);
			PullRefreshListView listView = (PullRefreshListView) activity.findViewById(R.id.ListView_MyConference_Future);
			if (result) {
				MyConferenceActivity.setFutureList(activity, manager.getFutureList());
				MyConferenceActivity.getFutureAdapter(activity).notifyDataSetChanged();
				MyConferenceActivity.refreshFutureFooter(activity);
				listView.refreshComplete(AppUtils.getCurrentLastUpdateText(activity));
			} else {
				listView.refreshFailed();
			}
			MyConferenceActivity.setFutureEmpty(activity, false);
			break;
		}
		}
	}
}
