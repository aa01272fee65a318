/*
 * Media message that also carries an integer duration, which it writes into and reads back from
 * the message JSON before the parent class handles its own fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationRequest extends MediaMessage {
	protected int duration;

	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	protected void appendToJson(JSONObject json) {
		if (json != null) {
			try {
				json.put("duration", duration);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The parent call runs even when json is null or the put failed.
		super.appendToJson(json);
	}

	@Override
	protected void parseExtra(JSONObject json) {
		if (json != null) {
			try {
				// getInt throws when the key is missing or not numeric; duration then keeps its
				// previous value.
				duration = json.getInt("duration");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		super.parseExtra(json);
	}
}
