/*
 * Encodes and decodes a comment message body whose JSON shape depends on the inherited mtype. Type
 * 1 carries id and status, and every other type carries only content. buildBody and parseBody
 * branch on the same test, so a body parses back correctly only under the mtype it was built with.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequest extends BaseMessage {
	private String content;
	/**
	 * Stay null and 0 until set or parsed, so a type 1 body built without setters holds status 0
	 * and no id key.
	 */
	private String id2 = null;
	private int status = 0;

	private String buildContentJson() {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key put with a null value, so a null content builds "{}".
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	private boolean parseContent(String bodyData) {
		boolean result = false;
		if (bodyData != null) {
			try {
				JSONObject json = new JSONObject(bodyData);
				// A missing or null content key keeps the earlier content but still counts as
				// success. Only a null body or malformed JSON returns false.
				if (!json.isNull("content")) {
					content = json.getString("content");
				}
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private boolean parseIdAndStatus(String bodyData) {
		boolean result = false;
		if (bodyData != null) {
			try {
				JSONObject json = new JSONObject(bodyData);
				if (!json.isNull("id")) {
					id2 = json.getString("id");
				}
				// Each key is optional on its own, e.g. {"status":2} updates status and leaves id2
				// as it was.
				if (!json.isNull("status")) {
					status = json.getInt("status");
				}
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private String buildIdStatusJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id2);
			json.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String buildBody() {
		return (mtype == 1) ? buildIdStatusJson() : buildContentJson();
	}

	@Override
	public boolean parseBody(String bodyData) {
		return (mtype == 1) ? parseIdAndStatus(bodyData) : parseContent(bodyData);
	}

	public String getId2() {
		return id2;
	}

	public void setId2(String id) {
		this.id2 = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
