/*
 * Opens a friend's profile screen when a row of the friend invite list is tapped, packing the
 * tapped invite's fields into the intent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;

public class FriendItemClickListener implements AdapterView.OnItemClickListener {

	final InviteMessageActivity	activity;
	
	/**
	 * Get a new instance of FriendItemClickListener.
	 *
	 */
	public FriendItemClickListener(InviteMessageActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
		// The row is read from the activity's friend list by position, not from the adapter, so
		// that list and the list view must keep the same order.
		TransferItem item = (TransferItem)InviteMessageActivity.getFriendList(this.activity).get(position);
		Intent intent = new Intent(activity, FriendsInfoActivity.class);
		intent.putExtra("account_name", item.getTitle());
		intent.putExtra("display_name", item.getBody());
		// The grade is fixed at 2 for every launch from this listener.
		intent.putExtra("friend_grade",
				2);
		intent.putExtra("invite_id", item.getState());

		activity.startActivity(intent);
	}

}
