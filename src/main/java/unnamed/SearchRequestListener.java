/*
 * Bridges the search task's events to the search screen's handler, which updates the dialog. Only
 * the start event changes state here. Progress events are dropped, and the failure, success and
 * cancellation events only post their codes.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.SearchAndAddFriendActivity;

/**
 * Maps task events to search handler messages: 1 started, 2 succeeded, 3 failed, 4 cancelled.
 */
public class SearchRequestListener implements TaskListener {

	final SearchAndAddFriendActivity activity;

	public SearchRequestListener(SearchAndAddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskStarted(CancellableWorker task) {
		// The in-progress flag is set directly, before the message is posted, so it is already in
		// place by the time the handler shows the dialog.
		activity.setSearchInProgress(activity, true);
		SearchAndAddFriendActivity.getSearchHandler(activity).sendEmptyMessage(1);
	}

	@Override
	public void onTaskProgress(CancellableWorker task) {
	}

	@Override
	public void onTaskFailed(CancellableWorker task, Exception ex) {
		SearchAndAddFriendActivity.getSearchHandler(activity).sendEmptyMessage(3);
	}

	@Override
	public void onTaskSucceeded(CancellableWorker task) {
		SearchAndAddFriendActivity.getSearchHandler(activity).sendEmptyMessage(2);
	}

	@Override
	public void onTaskCancelled(CancellableWorker task) {
		SearchAndAddFriendActivity.getSearchHandler(activity).sendEmptyMessage(4);
	}
}
