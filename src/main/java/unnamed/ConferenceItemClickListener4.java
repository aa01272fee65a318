/*
 * Opens the conference detail screen for a tapped row, passing the adapter's item id at that
 * position as the string extra conference_id.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.ui.MyConferenceActivity;

public class ConferenceItemClickListener4 implements AdapterView.OnItemClickListener {

	
	final MyConferenceActivity activity;
	
	public ConferenceItemClickListener4(MyConferenceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		
		// Concatenation turns the long id into its decimal text, so 42 becomes "42".
		String conferenceId = parent.getItemIdAtPosition(position) + "";
		
		Intent intent = new Intent(this.activity, ConferenceInfoActivity.class);
		intent.putExtra("conference_id", conferenceId);
		this.activity.startActivity(intent);	
	
	}

	
}
