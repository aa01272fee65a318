/*
 * Builds and parses the JSON body of a friend-accept message that holds an accept value and an
 * optional lid; the constructor sets the inherited mtype to 281 for the new protocol and to 280
 * otherwise.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAcceptMessage extends BaseMessage {
	private boolean newProtocol = false;
	private int type = 0;
	private String lid = null;
	
	private int accept = 0;
	
	public FriendAcceptMessage(boolean newProtocol) {
		this.newProtocol = newProtocol;
		if(this.newProtocol)
			this.mtype = 281;
		else
			this.mtype = 280;
	}
	
	@Override
	public String buildBody() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("accept", accept);
			// lid is written only when it is non-blank, so a fresh instance yields just
			// {"accept":0}.
			if(!AppUtils.isBlank(lid))
				jsonObj.put("lid", lid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	public int getAccept() {
		return accept;
	}

	@Override
	public boolean parseBody(String tlvValue) {
		// Returns false only on a JSONException, meaning bad JSON or a wrongly typed value; absent
		// or null keys keep their previous field values.
		boolean parse = false;
		JSONObject jsonObbj;
		try {
			jsonObbj = new JSONObject(tlvValue);
			if (!jsonObbj.isNull("type")) {
				type = jsonObbj.getInt("type");
			}
			if (!jsonObbj.isNull("accept")) {
				accept = jsonObbj.getInt("accept");
			}
			if(!jsonObbj.isNull("lid")) {
				lid = jsonObbj.getString("lid");
			}
			parse = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parse;
	}
}
