package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the friend invitations received since the stored timestamp, saves each one through
 * InviteDao and keeps the reply's timestamp for the next fetch. When any arrived, a
 * Broadcast_Invited_Notify with invite_status 2 (reload) goes out.
 */
public class InviteSyncTask extends HttpRequestTask {

	public InviteSyncTask(String path, Map params, Context context) {
		super(path, params, context);
	}

	@Override
	protected void onSuccess() {
		String result = getResult();
		Context ctx = context;
		if (errorCode == 0 && ctx != null && BaseMessage.isRcOk(result)) {
			int saved = 0;
			try {
				JSONObject reply = new JSONObject(result);
				JSONArray list = reply.isNull("invite_list") ? null
						: new JSONArray(reply.getString("invite_list"));
				for (int i = 0; list != null && i < list.length(); i++) {
					if (InviteDao.saveInvite(ctx, parseInvite(list.getJSONObject(i))) != null) {
						saved++;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String timestamp = BaseMessage.extractTimestamp(result);
			if (timestamp != null) {
				PreferenceUtil.putString(ctx, "SettingInformation", "timestamp_get_invites", timestamp);
			}
			if (saved > 0) {
				Intent intent = new Intent("Broadcast_Invited_Notify");
				intent.putExtra("invite_status", 2);
				ctx.sendBroadcast(intent);
			}
		}
		super.onSuccess();
	}

	/** One invitation, in the fields InviteDao stores. */
	private static TransferItem parseInvite(JSONObject json) throws JSONException {
		TransferItem invite = new TransferItem();
		invite.setState(json.optInt("invite_id", -1));
		invite.setTitle(json.optString("lid", null));
		invite.setBody(json.optString("name", null));
		invite.setSender(json.optString("duty", null));
		invite.setReceiver(json.optString("company", null));
		invite.setIdentifier(json.optString("description", null));
		invite.setProgress(json.optInt("type", 0));
		invite.setPending(json.optInt("has_avatar", 0) == 1);
		invite.setSequence(json.optString("timestamp", null));
		invite.setMode(json.optInt("status", 0));
		return invite;
	}
}
