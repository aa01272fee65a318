/*
 * Opens the friend detail screen for a tapped row of the indirect-friend list, passing that row's
 * CardInfo fields as intent extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;

public class FriendItemClickListener2 implements AdapterView.OnItemClickListener
{
	final IndirectFriendActivity activity;

	public FriendItemClickListener2(IndirectFriendActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions at or past the list size, such as a footer row, are ignored.
		if(position < IndirectFriendActivity.getFriendList(activity).size())
		{
			CardInfo friend = (CardInfo) IndirectFriendActivity.getFriendList(activity).get(position);
			
			Intent intent = new Intent(activity, FriendsInfoActivity.class);
			intent.putExtra("account_name", friend.title);
			intent.putExtra("display_name", friend.description);
			// The grade is fixed at 2 for every friend opened from this list.
			intent.putExtra("friend_grade", 2);
			intent.putExtra("category", friend.order);
			intent.putExtra("type", friend.type);
			
			activity.startActivity(intent);
		}
	}
}
