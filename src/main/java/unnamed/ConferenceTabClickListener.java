/*
 * Dispatches taps on the conference screen by view id. The filter button opens a choice dialog,
 * and the two tab buttons swap which list layout is visible along with their pressed backgrounds.
 * The load-more footer asks the matching list for its next page, and the create button opens the
 * edit screen. Other ids do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceActivity;
import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;

public class ConferenceTabClickListener implements View.OnClickListener {

	final ConferenceActivity activity;
	public ConferenceTabClickListener(ConferenceActivity _activity) { 
		this.activity = _activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Sift:
			ConferenceActivity.showChoiceDialog(activity, 2);
			break;
		case R.id.Button_Conference_Nearby:
			activity.findViewById(R.id.Button_Sift).setVisibility(View.VISIBLE);
			v.setBackgroundResource(R.drawable.switchbtn_left_push);
			activity.findViewById(R.id.Button_Conference_Hot).setBackgroundResource(R.drawable.switchbtn_right);
			ConferenceActivity.getNearbyLayout(activity).setVisibility(View.VISIBLE);
			ConferenceActivity.getHotLayout(activity).setVisibility(View.GONE);
			// The list loads only while the flag is unset; ConferenceListLoadCallback sets it
			// after a successful nearby load, so later visits keep the shown items.
			if (!ConferenceActivity.isHotLoading(activity)) {
				ConferenceActivity.loadNearby(activity,true,true);
			}
			break;
		case R.id.RelativeLayout_Indirect_Friends_More_Info:
			// the footer's tag tells which list asks for more items
			int tag = Integer.parseInt(v.getTag().toString());
			// The footer tag must read 1 for nearby or 2 for hot; any other number does nothing,
			// and a non-numeric tag makes parseInt throw.
			switch (tag) {
			case 1:
				// The spinner is shown after the load starts; the load callback hides it again
				// when a page arrives and the list is still incomplete.
				ConferenceActivity.loadNearby(activity,false,false);
				ConferenceActivity.setNearbyProgressVisible(activity,true);
				break;
			case 2:
				ConferenceActivity.loadHot(activity,false,false);
				ConferenceActivity.setHotProgressVisible(activity,true);
				break;
			}
			break;
		case R.id.Button_Conference_Hot:
			// The filter button is visible only while the nearby tab is shown.
			activity.findViewById(R.id.Button_Sift).setVisibility(View.INVISIBLE);
			v.setBackgroundResource(R.drawable.switchbtn_right_push);
			activity.findViewById(R.id.Button_Conference_Nearby).setBackgroundResource(R.drawable.switchbtn_left);
			ConferenceActivity.getNearbyLayout(activity).setVisibility(View.GONE);
			ConferenceActivity.getHotLayout(activity).setVisibility(View.VISIBLE);
			if (!ConferenceActivity.isNearbyLoading(activity)) {
				ConferenceActivity.loadHot(activity,true,true);
			}
			break;
		case R.id.Button_Create_Conference:
			final Intent newIntent = new Intent(activity, ConferenceEditActivity.class);		
			activity.startActivity(newIntent);
			break;
		default:
			break;
		}
	}
}
