/*
 * Defines content URIs for joined views of messages with attachments, with friends, or with both.
 * It also inherits the constants of the three column interfaces it extends.
 */
package unnamed;

import android.net.Uri;

public interface MessageJoinContract extends FriendsContract, AttachmentColumns, MessageColumns
{
	public static final Uri JOIN_ATTACHMENT_URI = Uri.parse("content://com.valronia.huanhuan/message_join_attachment");
	
	public static final Uri JOIN_FRIEND_URI = Uri.parse("content://com.valronia.huanhuan/message_join_friend");
	
	public static final Uri JOIN_ATTACHMENT_FRIEND_URI = Uri.parse("content://com.valronia.huanhuan/message_join_attachment_friend");
	
}
