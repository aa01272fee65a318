/*
 * Receives asynchronous query results for the main tab and turns each cursor's row count into a
 * badge: token 1 drives the message count view and token 2 the new-friend count view, each hidden
 * when the count is zero. Results that arrive after the activity is gone or finishing are closed
 * and dropped.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;

import com.valronia.huanhuan.android.activity.ui.MainTabActivity;

import java.lang.ref.WeakReference;

public class MainTabQueryHandler
  extends AsyncQueryHandler
{
  final MainTabActivity owner;
  protected final WeakReference activityRef;
  
  public MainTabQueryHandler(MainTabActivity owner, ContentResolver resolver)
  {
    super(resolver);
    this.owner = owner;
    // onQueryComplete reads the activity through this weak reference and stops when it has been
    // cleared.
    activityRef = new WeakReference(owner);
  }
  
  @Override
  protected void onQueryComplete(int token, Object cookie, Cursor cursor)
  {
    MainTabActivity activity = (MainTabActivity)activityRef.get();
    if ((activity == null) || (activity.isFinishing()))
    {
      if (cursor != null) {
        cursor.close();
      }
      return;
    }
    switch (token)
    {
    case 1:
      {
        if (cursor == null) {
          return;
        }
        int count = cursor.getCount();
        if (count == 0)
        {
          MainTabActivity.getMsgNumView(owner).setVisibility(View.INVISIBLE);
        }
        else
        {
          MainTabActivity.getMsgNumView(owner).setVisibility(View.VISIBLE);
          // The raw row count is shown as text, e.g. a cursor with 3 rows sets the badge to "3".
          MainTabActivity.getMsgNumView(owner).setText(count + "");
        }
        break;
      }
    case 2:
      {
        if (cursor == null) {
          return;
        }
        int count = cursor.getCount();
        if (count == 0)
        {
          MainTabActivity.getNewFriendNumView(owner).setVisibility(View.INVISIBLE);
        }
        else
        {
          MainTabActivity.getNewFriendNumView(owner).setVisibility(View.VISIBLE);
          MainTabActivity.getNewFriendNumView(owner).setText(count + "");
        }
        break;
      }
    default:
      break;
    }
    // Every non-null cursor that reaches this point is closed, whatever the token.
    if (cursor != null) {
      cursor.close();
    }
  }
}
