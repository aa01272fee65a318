/*
 * List-load callback for the conference screen: it uses the id of the list view that asked to
 * choose which conference list to reload, nearby or hot.
 */
package unnamed;

import android.widget.ListView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceActivity;

public class ConferenceListListener implements ViewListener {

	final ConferenceActivity activity;

	public ConferenceListListener(ConferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad(ListView view) {
		// Views with any other id are ignored.
		switch (view.getId()) {
		case R.id.ListView_Conference_Nearby:
			ConferenceActivity.loadNearby(activity, true, false);
			break;
		case R.id.ListView_Conference_Hot:
			ConferenceActivity.loadHot(activity, true, false);
			break;
		}

	}

}
