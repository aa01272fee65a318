/*
 * Reacts to input-mode changes on the details screen. When the flag is true and a presenter
 * exists, it hides the panel and schedules an immediate presenter update. When the flag is false
 * and the soft-input-hidden flag is set, it clears that flag and posts message 1 to the activity
 * handler.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.DetailsActivity;

public class DetailsPanelListener implements DetailsPanelCallback {
	final DetailsActivity activity;

	public DetailsPanelListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInputModeChanged(boolean pannelVisible) {
		if (pannelVisible && DetailsActivity.getPresenter(activity) != null) {
			activity.setPanelVisible(false);
			DetailsActivity.getPresenter(activity).scheduleUpdate(0);
		}

		if (!pannelVisible) {
			if (DetailsActivity.isSoftInputHidden(activity)) {
				DetailsActivity.setSoftInputHidden(activity, false);
				activity.handler.sendEmptyMessage(1);
			}
		}
	}
}
