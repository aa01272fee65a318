/*
 * Attachment table columns: the standard _id plus the attachment provider's content URI.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public interface AttachmentColumns extends BaseColumns {
	public static final Uri ATTACHMENT_URI = 
		Uri.parse("content://com.valronia.huanhuan/attachment");
}
