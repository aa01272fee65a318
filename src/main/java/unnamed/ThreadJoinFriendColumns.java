/*
 * Combines friend and thread columns with the content URI for joined thread and friend rows.
 */
package unnamed;

import android.net.Uri;

public interface ThreadJoinFriendColumns extends FriendsContract, ThreadColumns {
	
	public static final Uri JOIN_FRIEND_URI = Uri.parse("content://com.valronia.huanhuan/thread_join_friend");
}
