/*
 * After a successful registration, closes the waiting dialog. When the global manager, user
 * manager and user info all exist, it logs an analytics event, saves the new account and connects
 * the service. It then sends the invitation code, refreshes the profile, and opens the main tab
 * screen while finishing this one.
 */
package unnamed;

import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

public class RegisterSuccessRunnable implements Runnable{
	final RegisterActivity activity;
	
	public RegisterSuccessRunnable(RegisterActivity a){
		this.activity = a;
	}
	public void run() {
		if(RegisterActivity.getWaitingDialog(activity)!=null){
			RegisterActivity.getWaitingDialog(activity).dismiss();
		}
		GlobalManager appManager = GlobalManager.getInstance();
		if (appManager != null) {
			UserManager um = appManager.getUserManager();
			if (um != null) {
				ConferenceFormData user = um.getUserInfo();
				// If any of these is null, the activity stays open with only the dialog closed.
				if (user != null) {

					FlurryAgent.logEvent("RegisterSuccess");
					String posterUrl = user.getPosterUrl();
					String userId = RegisterActivity.getLoginTask(activity).getLid();
					String sessionId = RegisterActivity.getLoginTask(activity).getToken();
					user.setLocation(RegisterActivity.getPassword(activity));

					// The login id is passed as both of the first two identifiers, followed by the
					// entered password, the login token as the session id, and the poster URL.
					UserPrefs.saveUser(
							activity.getApplicationContext(),
											userId, userId,
											RegisterActivity.getPassword(
													activity), sessionId, posterUrl, null);
					appManager.connectService();
					RegisterActivity.sendInvitationCodeFor(activity);
					
					MyInfoHelper.refreshProfile(activity);
					
					Intent intent = new Intent();
					intent.setClass(activity, MainTabActivity.class);
					activity.startActivity(intent);

					activity.finish();
				}
			}
		}

	}
}
