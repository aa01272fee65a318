/*
 * Refreshes the friend count on MyInfoActivity when items finish loading; changes reported later
 * trigger nothing.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;

import java.util.Vector;

public class MyInfoLoadListener implements ListListener {
	final MyInfoActivity activity;
	
	public MyInfoLoadListener (MyInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemsLoaded(Vector items) {
		MyInfoActivity.refreshFriendCountOf(activity);
	}

	@Override
	public void onItemsChanged(Vector items) {
	}

}
