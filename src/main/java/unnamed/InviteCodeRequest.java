/*
 * Builds a message of type 259 to "@contacts" that is neither stored nor echoed, whose JSON body
 * carries an invite code.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCodeRequest extends BaseMessage {

	private int 	inviteType = 0;
	private String 	inviteCode = null;
	
	public InviteCodeRequest(String inviteCode) {
		mtype = 259;
		to = "@contacts";
		needStore = false;
		needEcho = false;
		
		this.inviteCode = inviteCode;
	}
	
	@Override
	public String buildBody() {
		JSONObject j = new JSONObject();
		
		try {
			j.put("type", inviteType);
			// A code of "X1" gives a body with type 0 and invitecode X1; a null code leaves the
			// invitecode key out.
			if(null != inviteCode)
				j.put("invitecode", inviteCode);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return j.toString();
	}
	

}
