/*
 * BaseColumns plus the content URI for message rows of the app's provider.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public interface MessageColumns extends BaseColumns {
	  
	  public static final Uri CONTENT_URI = Uri.parse("content://com.valronia.huanhuan/message");
}
