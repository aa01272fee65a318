/*
 * Opens the conference detail screen when a list row is tapped, passing the row's id as a string
 * extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.ConferenceActivity;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public class ConferenceItemClickListener2 implements AdapterView.OnItemClickListener {

	final ConferenceActivity activity;
	public ConferenceItemClickListener2(ConferenceActivity _activity) { 
		this.activity = _activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v,
			int position, long id) {
		// The row id is turned into text because the extra is stored as a string.
		final String strConferId = parent.getItemIdAtPosition(position) + "";
		
		// Rows with a negative id, such as -1, open nothing.
		if (Integer.parseInt(strConferId) < 0) return;
		final Intent newIntent = new Intent(activity, ConferenceInfoActivity.class);
		newIntent.putExtra("conference_id", strConferId);
		activity.startActivity(newIntent);
	}

}
