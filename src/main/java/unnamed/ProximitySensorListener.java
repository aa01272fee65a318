/*
 * Turns proximity readings into a delayed message 2 for the details activity's handler. The
 * message carries MODE_IN_CALL when the reading differs from both the activity's max range and
 * 100, and MODE_NORMAL otherwise. Readings from two specific sensor models are corrected before
 * that comparison. Each reading removes any pending message 2, so only the last reading within 500
 * ms takes effect.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Message;
import android.util.Log;

import com.valronia.huanhuan.android.activity.ui.DetailsActivity;

public class ProximitySensorListener implements SensorEventListener {
	final DetailsActivity activity;

	public ProximitySensorListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event == null) {
			return;
		}
		float its[] = event.values;
		if (its == null) {
			return;
		}
		int sensorType = event.sensor.getType();
		if (sensorType != Sensor.TYPE_PROXIMITY) {
			return;
		}
		Log.e("onSensorChanged", "its[0]=" + its[0] + "," + its[1] + "," + its[2]);
		Sensor sensor = event.sensor;
		if (sensor != null) {
			String vendor = sensor.getVendor();
			// For this vendor, when max range is 1 the sign of the reading is flipped, so a
			// reading of 1 becomes -1 and then counts as not at max range.
			if (vendor != null && vendor.equalsIgnoreCase("CAPELLA Corporation")) {
				float maxRange = DetailsActivity.getMaxRange(activity);
				if (maxRange == 1) {
					its[0] = -its[0];
				}
			}
			// 部分传感器返回的距离值需要校正

			String name = sensor.getName();

			// Example: with a max range of 255, a reading of 20 becomes 255 and maps to
			// MODE_NORMAL, while a reading of 10 stays as it is and maps to MODE_IN_CALL.
			if (name != null && name.equalsIgnoreCase("Intersil Devices isl29028 sensor  prox")) {
				float maxRange = DetailsActivity.getMaxRange(activity);
				if (maxRange == 255 && its[0] >= 15) {
					its[0] = DetailsActivity.getMaxRange(activity);
				}

			}

		}

		if (its[0] != DetailsActivity.getMaxRange(activity)
				&& its[0] != 100) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = AudioManager.MODE_IN_CALL;
			activity.handler.removeMessages(2);
			activity.handler.sendMessageDelayed(msg, 500);
		} else {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = AudioManager.MODE_NORMAL;
			activity.handler.removeMessages(2);
			activity.handler.sendMessageDelayed(msg, 500);
		}
	}
}
