/*
 * Routes clicks on the conference-create screen to the activity's static helpers by view id.
 * Publish submits; the public and private rows set the current gathering's maxRetries to 0 or 2
 * and redraw the options. Tell-friend opens a chooser, and a delete button removes the invitee
 * whose position is in its tag, then refreshes the list.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;

public class ConferenceCreateClickListener implements View.OnClickListener {
	final ConferenceCreateActivity activity;
	
	public ConferenceCreateClickListener(ConferenceCreateActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Button_Publish:
			ConferenceCreateActivity.submitConference(activity);
			break;
		case R.id.LinearLayout_Conference_Public:
			ConferenceCreateActivity.getUserInfoManager(activity).getCurrentGathering().maxRetries = 0;
			ConferenceCreateActivity.updatePrivacyOptions(activity);
			break;
		case R.id.LinearLayout_Conference_Private:
			ConferenceCreateActivity.getUserInfoManager(activity).getCurrentGathering().maxRetries = 2;
			ConferenceCreateActivity.updatePrivacyOptions(activity);
			break;
		case R.id.Button_Tell_Friend:
			ConferenceCreateActivity.showContactChooser(activity);
			break;
		case R.id.ImageButton_Delete:
			// The tag must hold the invitee's index as text; a non-numeric tag throws
			// NumberFormatException here.
			int data = Integer.parseInt(view.getTag().toString());
			ConferenceCreateActivity.getUserInfoManager(activity).removeFriend(data);
			ConferenceCreateActivity.refreshFriends(activity);
			break;
		default:
			break;
		}
	}
}
