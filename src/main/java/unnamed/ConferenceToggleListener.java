package unnamed;

import android.widget.ListView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MyConferenceActivity;

/**
 * Pull-to-refresh on either list of MyConferenceActivity reloads that list from its first page.
 * The list already shows its refreshing header, so no refresh animation is started again.
 */
public class ConferenceToggleListener implements ViewListener {
	final MyConferenceActivity activity;

	public ConferenceToggleListener(MyConferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad(ListView listView) {
		switch (listView.getId()) {
		case R.id.ListView_MyConference_Previous:
			MyConferenceActivity.loadPreviousFor(activity, true, false);
			break;
		case R.id.ListView_MyConference_Future:
			MyConferenceActivity.loadFutureFor(activity, true, false);
			break;
		}
	}
}
