/*
 * When a list asks to load, resets the member list for the business-card wall or the comment list
 * for the comment list; lists with any other id are left alone.
 */
package unnamed;

import android.widget.ListView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public class ListViewLoadListener implements ViewListener {
	final ConferenceInfoActivity activity;
	
	public ListViewLoadListener(ConferenceInfoActivity ia){
		activity = ia;
	}

	@Override
	public void onLoad(ListView listView) {
		if(listView.getId() == R.id.ListView_Conference_Business_Card_Wall){
			ConferenceInfoActivity.resetMemberListFor(activity);
		} 
		if(listView.getId() == R.id.ListView_Conference_Comment){
			ConferenceInfoActivity.resetCommentListFor(activity);
		}
	}

}
