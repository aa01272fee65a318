/*
 * Shows a menu when a message row is long-pressed, with a delete entry plus a copy entry for share
 * type 7, titled with the contact's display name. The row's id, sender, inbox and read flags,
 * share type and body are captured into a HistoryRecordMenuListener, which acts on the chosen
 * entry.
 */
package unnamed;

import android.app.AlertDialog;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.R;

class DetailItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final AudioPlayer host;

	DetailItemLongClickListener(AudioPlayer host) {
		this.host = host;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true in edit mode consumes the long press without showing a menu.
		if(host.inEditMode) return true;		// 删除模式，直接跳过
		Cursor detailCursor = (Cursor) parent.getItemAtPosition(position);
		// Returning false leaves the press unconsumed when the row has no cursor.
		if(detailCursor == null) return false;
		final int shareType = detailCursor.getInt(detailCursor.getColumnIndex("share_type"));
		final String bodyStr = detailCursor.getString(detailCursor.getColumnIndex("body"));
		final long detailId = detailCursor.getLong(detailCursor.getColumnIndex(BaseColumns._ID));
		final long senderId = detailCursor.getLong(detailCursor.getColumnIndex("sender_id"));
		int IsInbox = detailCursor.getInt(detailCursor.getColumnIndex("is_inbox"));
		int is_read=detailCursor.getInt(detailCursor.getColumnIndex("is_read"));

		AlertDialog.Builder menuBuilder = new AlertDialog.Builder(host.activity);
		String titleStr = host.activity.getString(R.string.detail_del);
		String copyStr = host.activity.getString(R.string.menu_detail_list_copy);
		String[] menu = null;

		if (7 == shareType) {
			menu = new String[] { titleStr, copyStr };
		} else {
			menu = new String[] { titleStr };
		}

		// The title falls back from name to the phone (mime), then to the account (path) only when
		// the contact kind is 1.
		// If all are blank, the dialog has no title.
		if (host.contact != null) {
			String tmpFriendName = host.contact.name;
			if (AppUtils.isBlank(tmpFriendName)) {
				tmpFriendName = host.contact.mime;
			}
			if (AppUtils.isBlank(tmpFriendName)) {
				if (host.contact.kind == 1) {
					tmpFriendName = host.contact.path;
				}
			}
			if (!AppUtils.isBlank(tmpFriendName)) {
				menuBuilder.setTitle(tmpFriendName);
			}
		}

		// The chosen index follows the menu order: 0 is delete, and 1 is copy when present.
		menuBuilder.setItems(menu, new HistoryRecordMenuListener(DetailItemLongClickListener.this, detailId, senderId, IsInbox, is_read, shareType, bodyStr));
		menuBuilder.create().show();
		
		// Consuming the long press stops the list from also delivering an item click.
		return true;
	}
};
