/*
 * Routes clicks on the friend conference screen to static helpers of the activity. The single and
 * double buttons set the double-footer loading flag to match and start a load. The more-info row
 * picks which list to load from its tag.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendConferenceDisplayActivity;

public class FriendConferenceClickListener implements View.OnClickListener {
	final FriendConferenceDisplayActivity activity;

	public FriendConferenceClickListener(FriendConferenceDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Friend_Conference_Single:
			FriendConferenceDisplayActivity.setDoubleFooterLoading(activity, false);
			FriendConferenceDisplayActivity.loadSingleStatic(activity, false, true);
			break;
		case R.id.Button_Friend_Conference_Double:
			FriendConferenceDisplayActivity.setDoubleFooterLoading(activity, true);
			FriendConferenceDisplayActivity.loadDoubleStatic(activity, false, true);
			break;
		case R.id.RelativeLayout_Indirect_Friends_More_Info:
			// The tag must hold an integer string. 6 loads the double list and 7 the single list,
			// and each then marks its own loading state. Any other number is ignored, and a
			// missing or non-numeric tag throws.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 6:
				FriendConferenceDisplayActivity.loadDoubleStatic(activity, false, false);
				FriendConferenceDisplayActivity.updateDoubleLoading(activity, true);
				break;
			case 7:
				FriendConferenceDisplayActivity.loadSingleStatic(activity, false, false);
				FriendConferenceDisplayActivity.updateSingleLoading(activity, true);
				break;
			}
			break;
		default:
			break;
		}
	}
}
