/*
 * Content URI for invite rows, plus BaseColumns' standard column names.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public interface InviteContract extends BaseColumns {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.valronia.huanhuan/invite");
}
