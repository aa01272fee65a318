/*
 * Opens the conference details screen when a row of the invite list is tapped, and marks the
 * launch as coming from an invite.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;

public class ConferenceItemClickListener3 implements AdapterView.OnItemClickListener {

	final InviteMessageActivity	activity;
	
	/**
	 * Get a new instance of ConferenceItemClickListener3.
	 *
	 */
	public ConferenceItemClickListener3(InviteMessageActivity activity) {
		this.activity  = activity;
	}
	
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
		// The adapter must supply ConversationState rows or the cast throws; the item's endTime
		// field is what is sent as the conference_id extra.
		ConversationState item = (ConversationState)parent
				.getItemAtPosition(position);
		Intent intent = new Intent(this.activity,
				ConferenceInfoActivity.class);
		intent.putExtra("is_from_invite", true);
		intent.putExtra("conference_id", item.endTime);
		this.activity.startActivity(intent);
	}

}
