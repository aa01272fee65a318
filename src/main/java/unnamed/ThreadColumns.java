package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract interface ThreadColumns
  extends BaseColumns
{
  /**
   * Content URI for the thread table under the com.valronia.huanhuan authority.
   */
  public static final Uri threadUri = Uri.parse("content://com.valronia.huanhuan/thread");
}
