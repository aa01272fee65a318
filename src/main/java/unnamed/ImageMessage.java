/*
 * Adds image width, height and an optional thumbnail object to a media message's JSON and reads
 * them back. It then defers to the parent class for the shared fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessage extends MediaMessage {
	private int width2 = 0;
	private int height2 = 0;

	@Override
	protected void appendToJson(JSONObject json) {
		if (json != null) {
			try {
				json.put("width", width2);
				json.put("height", height2);
				JSONObject thumbJson = toThumbnailJson();
				if (thumbJson != null) {
					json.put("thumbnail", thumbJson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.appendToJson(json);
	}

	@Override
	protected void parseExtra(JSONObject json) {
		if (json != null) {
			try {
				// Keys are read in order, and the first missing one ends this block. Without a
				// thumbnail, width and height are still set; without a width, all three are
				// skipped.
				width2 = json.getInt("width");
				height2 = json.getInt("height");

				JSONObject thumbJson = json.getJSONObject("thumbnail");
				parseThumbnail(thumbJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.parseExtra(json);
	}

}
