/*
 * Loads a friend's profile over HTTP and, on a good reply, parses it into a UserProfile, stores
 * the name, first verified phone and profile on FriendsInfoActivity, then tells the activity's
 * handler to redraw. A failure code is reported to the same handler with a different message.
 */
package unnamed;

import android.content.Context;

import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;

import java.util.Map;

public class FriendsInfoLoadTask extends HttpRequestTask {

	final FriendsInfoActivity	activity;
	
	/**
	 * Get a new instance of FriendsInfoLoadTask.
	 *
	 */
	public FriendsInfoLoadTask(FriendsInfoActivity activity, String path, Map params,
			Context context) {
		super(path, params, context);
		this.activity = activity;
	}

	protected void onFinished() {
		super.onFinished();
	}
	
	protected void onError(Exception e) {
		super.onError(e);
	}
	
	protected void onSuccess() {
		// There are three outcomes. A parsed profile sends message 2 and returns before
		// super.onSuccess. A nonzero errorCode sends message 1. A zero errorCode with a rejected
		// reply or no profile body sends nothing. The last two fall through to super.onSuccess.
		if(this.errorCode == 0) {
			String response = getResult();
			if(response != null && BaseMessage.isRcOk(response)) {
				UserProfile userContact = 
						new UserProfile(this.context, false);
				String body = UserProfile.extractProfileInfo(response);
				if(null != body) {
					userContact.parseBody(body);

					FriendsInfoActivity.setDisplayName(activity, userContact.getName());
					FriendsInfoActivity.setPhoneNumber(activity, userContact.getVerifiedPhoneNumber(0));
					FriendsInfoActivity.setProfile(activity, userContact);
					// update the view
					activity.handler.sendEmptyMessage(2);
					return;
				}
			}
		} else {
			// request failed
			activity.handler.sendEmptyMessage(1);
		}
		super.onSuccess();
	}
	
	protected void onCancelled() {
		super.onCancelled();
	}

}
