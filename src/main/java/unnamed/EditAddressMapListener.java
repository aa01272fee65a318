package unnamed;

import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditAddressActivity;

public class EditAddressMapListener implements LocationListener2 {
	final EditAddressActivity activity;

	public EditAddressMapListener(final EditAddressActivity self) {
		activity = self;
	}
	
	@Override
	public void onLocated(double longitude, double latitude) {
		EditAddressActivity.getAddressManager(activity).getTracker().locate(longitude, latitude);
	}

	/**
	 * Item selection is ignored by this listener.
	 */
	@Override
	public void onPoiResult(final Object item, int index, final int type) {

	}

	@Override
	public void onAddressResolved(LocationResult result, double latitude,
			double longitude) {
		// Builds "province-city-district" and skips null parts. A null province with city A and
		// district B gives "-A-B", with a leading dash. AddressInfo keeps the province (admin
		// area) in detail and the district (sub-locality) in province.
		StringBuffer buf = new StringBuffer();
		if (result.addressDetail.detail != null) {
			buf.append(result.addressDetail.detail);
		}
		if (result.addressDetail.city != null) {
			buf.append("-");
			buf.append(result.addressDetail.city);
		}
		if (result.addressDetail.province != null) {
			buf.append("-");
			buf.append(result.addressDetail.province);
		}
		// The text change runs through runOnUiThread.
		activity.runOnUiThread(new AddressTextUpdater(this, buf));
	}

	@Override
	public void onLocateFailed() {
		// onLocateFailed only shows the location-error toast.
		Toast t = Toast.makeText(activity,
				R.string.map_location_err, 1000);
		t.show();
	}

}
