/*
 * Handles taps on the add-remark screen: the save button submits the remark, and the location
 * button flips the activity's location flag and starts locating.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.AddRemarkActivity;

public class RemarkClickListener2 implements View.OnClickListener {

	final AddRemarkActivity activity;

	public RemarkClickListener2(AddRemarkActivity act) {

		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.Button_Remark_Save:
			activity.submitRemark();
			break;

		case R.id.ImageButton_Location:

			// Each tap toggles the flag, and the locating below runs on every tap while a
			// GlobalManager exists.
			AddRemarkActivity.setLocationOn(activity,
					!AddRemarkActivity.isLocationOn(activity));
			GlobalManager session = GlobalManager.getInstance();

			if (session != null) {
				// The last known location is read before locating starts. When one exists, it is
				// shown at once and sent to the tracker, without waiting for a new fix.
				LocationInfo chat = session.getLastLocation();
			
				// The listener is set before requestLocationUpdates(), so it is in place when the
				// updates start.
				if (AddRemarkActivity.getController(activity) != null) {
					AddRemarkActivity.getController(activity).startLocating();
					AddRemarkActivity.getController(activity).setListener(
							AddRemarkActivity.getCallback(activity));
					AddRemarkActivity.getController(activity).requestLocationUpdates();
		
				}

				if (chat != null) {

					activity.onLocationResult(chat);
					if (AddRemarkActivity.getController(activity) != null) {
						AddRemarkActivity.getController(activity)
						        .getTracker().locate(chat.getLongitude(),
										chat.getLatitude());
					}
				}
			}

			break;

		}

	}

}
