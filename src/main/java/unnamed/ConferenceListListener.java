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
	public void onListEvent(ListView view) {
		switch (view.getId()) {
		case R.id.ListView_Conference_Nearby:
			activity.loadNearby(true, false);
			break;
		case R.id.ListView_Conference_Hot:
			activity.loadHot(true, false);
			break;
		}

	}

}
