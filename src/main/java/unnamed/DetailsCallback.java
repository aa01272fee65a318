package unnamed;

import com.valronia.huanhuan.android.activity.ui.DetailsActivity;

public class DetailsCallback implements RecordingListener {
	final DetailsActivity activity;

	public DetailsCallback(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRecordingStarted() {
	}

	@Override
	public void onRecordingFailed(int reason) {

		// Every failure hides the panel.
		activity.setPanelVisible(false);
	}

	@Override
	public void onRecordingQueued(boolean showWarning) {
		// Without a warning the queued clip is sent to the current record through sendShareItems
		// with type 3. The presenter, if present, is then updated with 50.
		if (!showWarning) {
			TransferRecord friendInfo = DetailsActivity
					.getFriendInfo(activity);
			if (friendInfo != null) {
				AppUtils.sendShareItems(activity,
						3, friendInfo.id, friendInfo.path, friendInfo.mime, friendInfo.kind, friendInfo.name);
				if (DetailsActivity.getPresenter(activity) != null) {
					DetailsActivity.getPresenter(activity).scheduleUpdate(50);
				}
			}
		}
		// The panel is hidden whether a warning was shown or not.
		activity.setPanelVisible(false);
	}

	@Override
	public void onPanelDismissed() {
	}
}
