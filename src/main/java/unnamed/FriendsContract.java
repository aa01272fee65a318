/*
 * Declares the content URI of the friend provider table; as a BaseColumns subtype it also carries
 * the standard _ID and _COUNT column names.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public interface FriendsContract extends BaseColumns {
    static final Uri contentUri =
        Uri.parse("content://com.valronia.huanhuan/friend");
}
