/*
 * Opens the conference's default tab when the tapped row holds a ConferenceDetail whose state is
 * 1; null items and other states do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

/**
 * listener for list view item click
 */
public class ConferenceInfoItemClickListener implements AdapterView.OnItemClickListener {
	final ConferenceInfoActivity activity;
	
	public ConferenceInfoItemClickListener(
			ConferenceInfoActivity ai){
		activity = ai;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast assumes the adapter's items are ConferenceDetail objects.
		ConferenceDetail cd = (ConferenceDetail) parent.getItemAtPosition(position);
		if (cd == null) {
			return;
		} else {
			if (cd.state == 1) {
				ConferenceInfoActivity.showDefaultTabFor(activity);
			}
		}
	}
}
