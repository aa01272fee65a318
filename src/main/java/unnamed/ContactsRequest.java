package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message addressed to "@contacts" that carries the contacts list; the reply
 * holds the friends count.
 */
public class ContactsRequest extends BaseMessage {
	private String query = null;

	private int encrypt = 1;

	private String contacts = null;

	private int friendsCount = 0;

	public ContactsRequest() {
		super();
		// Type 257 goes to "@contacts". It is neither stored nor echoed.
		mtype = 257;
		to = "@contacts";
		needStore = false;
		needEcho = false;
	}

	@Override
	public String buildBody() {
		JSONObject json = new JSONObject();
		try {
			// encrypt is always sent. contacts is added only when it has been set.
			json.put("encrypt", encrypt);
			if (contacts != null){
				
				json.put("contacts", contacts);
				
			}
		} catch (JSONException e) {
			// On a JSONException, whatever was already put is still returned.
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * @return the friends_count
	 */
	public int getFriendsCount() {
		return friendsCount;
	}

	@Override
	public boolean parseBody(String body) {
		try {
			JSONObject json = new JSONObject(body);
			if (!json.isNull("rc")) {
				encrypt = json.getInt("rc");
			}

			if (!json.isNull("friends_count")) {
				friendsCount = json.getInt("friends_count");
			}

			// Missing fields keep their previous values. false is returned only when the body is
			// not valid JSON.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Set query of this message.
	 *
	 * @param pin
	 */
	public void setQuery(String pin) {
		this.query = pin;
	}

	/**
	 * Set contacts list of this message.
	 *
	 * @param contacts
	 */
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

}
