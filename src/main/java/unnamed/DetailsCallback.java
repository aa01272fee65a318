package unnamed;

import com.valronia.huanhuan.android.activity.ui.DetailsActivity;

public class DetailsCallback implements ConnectionListener2 {
	final DetailsActivity activity;

	public DetailsCallback(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onStatus(int status) {

		// Every status report hides the panel.
		activity.setPanelVisible(false);
	}

	@Override
	public void onNetworkChanged(boolean netAvailable) {
		// When the network is lost, the current record is sent again through sendShareItems with
		// type 3. The presenter, if present, is then updated with 50.
		if (!netAvailable) {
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
		// The panel is hidden on every network change, whether the network is available or not.
		activity.setPanelVisible(false);
	}

	@Override
	public void onDisconnected() {
	}
}
