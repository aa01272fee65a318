/*
 * Message of type 282 carrying a gathering id and an optional lid as JSON. buildBody always writes
 * gathering_id but adds lid only when it is not blank. parseBody reads each key only when it is
 * present and non-null, otherwise keeping the earlier value, and returns false when a
 * JSONException occurs.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class GatheringInfoPacket extends BaseMessage { 
	private int gatheringId = 0;
	
	private String lid = null;
	
	public GatheringInfoPacket() {
		super();
		mtype = 282;
	}

	@Override
	public String buildBody() {
		JSONObject json = new JSONObject();
		try {
			json.put("gathering_id", gatheringId);
			if (!AppUtils.isBlank(lid)) {
				json.put("lid", lid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public boolean parseBody(String result) {
		boolean succ = false;
		try {
			JSONObject json = new JSONObject(result);
			if (!json.isNull("gathering_id")) {
				gatheringId = json.getInt("gathering_id");
			}
			
			if (!json.isNull("lid")) {
				lid = json.getString("lid");
			}
			succ = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return succ;
	}
}
