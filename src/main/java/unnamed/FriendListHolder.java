/*
 * Holds the views of one friend-list row so an adapter can reuse them without repeated lookups;
 * every view field starts null and the activity reference is fixed at construction.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.ui.FriendsListDisplayActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

/**
 * ListAdapter的item缓存holder
 */
public class FriendListHolder {
	final FriendsListDisplayActivity activity;
	HuanHuanBaseImageView avatar = null;
	TextView nameText = null;
	TextView companyText = null;
	TextView dutyText = null;
	TextView levelText = null;
	TextView updatedText = null;
	ImageView logoImage = null;
	
	public FriendListHolder(FriendsListDisplayActivity activity) {
		this.activity = activity;
	}
}
