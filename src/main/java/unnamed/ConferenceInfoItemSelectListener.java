package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

/**
 * listener for list view item click
 */
public class ConferenceInfoItemSelectListener implements AdapterView.OnItemClickListener {
	final ConferenceInfoActivity activity;
	
	public ConferenceInfoItemSelectListener( ConferenceInfoActivity ai){
		activity = ai;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks do nothing when the activity was opened from a friend. Otherwise a non-null row
		// opens that friend's info.
		if(!ConferenceInfoActivity.isFromFriend(activity)){
			FriendInfo2 fi = (FriendInfo2)parent.getItemAtPosition(position);
			if (fi != null) {
				// the name is passed twice: as the phone fallback and as the display name
				ConferenceInfoActivity.triggerOpenFriendInfo(activity,fi.lid, fi.name, fi.friendStatus, fi.name);
			}
		}
	}
}
