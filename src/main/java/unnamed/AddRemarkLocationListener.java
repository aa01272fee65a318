/*
 * Receives location callbacks for the add-remark screen. A new fix goes to the tracker, and then
 * the session's last location goes to the activity. A resolved address becomes the activity's new
 * address record, and a failed fix shows a toast.
 */
package unnamed;

import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.AddRemarkActivity;

public class AddRemarkLocationListener implements LocationListener2 {

	final AddRemarkActivity activity;

	public AddRemarkLocationListener(AddRemarkActivity act) {

		this.activity = act;
	}

	@Override
	public void onLocated(double lng, double lat) {

		// The position goes to the tracker (which resolves its address) before the session location
		// is passed on. That only happens when both GlobalManager and its LocationInfo exist.
		AddRemarkActivity.getController(activity).getTracker().locate(lng, lat);
		GlobalManager session = GlobalManager.getInstance();

		if (session != null) {
			LocationInfo chat = session.getLastLocation();
			if (chat != null) {

				activity.onLocationResult(chat);

			}
		}
	}

	@Override
	public void onAddressResolved(LocationResult point, double lat, double lng) {
		// A fresh AddressInfo2 built from the remark replaces the previous one on each resolution,
		// so no field from an earlier address survives; the lat and lng arguments are not used.
		AddRemarkActivity.setImage(activity, new AddressInfo2(
				AddRemarkActivity.getRemark(activity)));
		AddRemarkActivity.getImage(activity).address = point.address;
		AddRemarkActivity.getImage(activity).city = point.addressDetail.city;
		AddRemarkActivity.getImage(activity).district = point.addressDetail.district;
		AddRemarkActivity.getImage(activity).province = point.addressDetail.province;
		AddRemarkActivity.getImage(activity).street = point.addressDetail.street;
		AddRemarkActivity.getImage(activity).streetNumber = point.addressDetail.streetNumber;
	}

	@Override
	public void onPoiResult(Object type, int index, int ctrl) {

	}

	@Override
	public void onLocateFailed() {
		Toast.makeText(activity, R.string.map_location_err,
				1000).show();
	}

}
