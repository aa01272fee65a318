package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * BaseColumns names plus the content URI of the conference invite table.
 */
public interface ConferenceInviteColumns extends BaseColumns {
	/**
	 * The content:// style URL for this table
	 */
	public final static Uri CONTENT_URI = Uri
			.parse("content://com.valronia.huanhuan/conferenceinvite");
}
