/*
 * Song metadata (album, artist and title) serialized to and from JSON on top of DurationRequest's
 * fields. toJsonString fills a fresh object through appendToJson, and fromJsonString reads one
 * back through parseExtra. Both write only non-null values and read only keys that are present and
 * non-null, then pass the object to the superclass.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SongInfo extends DurationRequest {
	
	private String album;
	private String artist;
	private String title;
	private String time;

	@Override
	protected void appendToJson(JSONObject jsonObject) {

		if (jsonObject != null) {
			try {
				// Album art comes from the superclass's thumbnail JSON and is stored under
				// album_art only when it exists.
				JSONObject albumArtObject = toThumbnailJson();
				if (albumArtObject != null)
					jsonObject.put("album_art", albumArtObject);

				if (album != null)
					jsonObject.put("album", album);

				if (artist != null)
					jsonObject.put("artist", artist);

				if (title != null)
					jsonObject.put("title", title);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		super.appendToJson(jsonObject);
	}
	
	/**
	 * Returns true for any valid JSON text, since parseExtra handles its own field errors. Null or
	 * malformed text gives false.
	 */
	public boolean fromJsonString(String jsonString) {
		boolean ret = false;
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject != null) {
					parseExtra(jsonObject);
					ret = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	public String toJsonString() {
		JSONObject jsObj = new JSONObject();
		appendToJson(jsObj);
		return jsObj.toString();
	}

	@Override
	protected void parseExtra(JSONObject jsonObject) {
		// A missing or null key keeps the field's earlier value, so parsing into a reused object
		// can mix old and new data.
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("album_art")) {
					JSONObject albumArtObject = jsonObject.getJSONObject("album_art");
					parseThumbnail(albumArtObject);
				}
				
				if (!jsonObject.isNull("album"))
					album = jsonObject.getString("album");

				if (!jsonObject.isNull("artist"))
					artist = jsonObject.getString("artist");

				if (!jsonObject.isNull("title"))
					title = jsonObject.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		super.parseExtra(jsonObject);
	}
	@Override
	protected void appendExtra(JSONObject jsonObject) {
		if (jsonObject != null) {
			try  {
				if (album != null)
					jsonObject.put("album", album);

				if (artist != null)
					jsonObject.put("artist", artist);

				if (title != null)
					jsonObject.put("title", title);

				if (time != null)
					jsonObject.put("time", time);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.appendToJson(jsonObject);
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtist() {
		return artist;
	}
	
	public void setAlbum(String album) {
		this.album = album;
	}
	
	public String getAlbum() {
		return album;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
}
