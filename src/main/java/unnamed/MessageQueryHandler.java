/*
 * Receives asynchronous content query results and hands token-1 cursors to
 * MessageActivity.bindCursorTo. The context activity is held only weakly; if it is gone or
 * finishing, the cursor is closed and dropped, otherwise that activity manages it before binding.
 */
package unnamed;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.valronia.huanhuan.android.activity.ui.MessageActivity;

import java.lang.ref.WeakReference;

public final class MessageQueryHandler extends AsyncQueryHandler {

	final MessageActivity activity;
	protected final WeakReference activityRef;

	public MessageQueryHandler(MessageActivity activity,
			ContentResolver resolver, Activity ctx) {
		super(resolver);
		this.activity = activity;
		activityRef = new WeakReference(ctx);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

		Activity active = (Activity) activityRef.get();

		if (active == null || active.isFinishing()) {
			if (cursor != null)
				cursor.close();
			return;
		}

		// Auto requery
		active.startManagingCursor(cursor);

		// Other tokens are ignored, though their cursor is already managed above.
		switch (token) {
		case 1:
			try {
				MessageActivity.bindCursorTo(activity, cursor);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
