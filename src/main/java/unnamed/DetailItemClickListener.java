/*
 * Handles a tap on a message row of the details list. In edit mode the tap toggles the row's
 * checkbox and its _ID entry in host.checkedItems. Otherwise it reads share_type and is_inbox and
 * opens the matching screen: saving or viewing a contact for types 0 and 1, an image viewer for
 * type 2, or MapViewActivity for type 5.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;
import com.valronia.huanhuan.android.activity.ui.SaveContactActivity;

class DetailItemClickListener implements AdapterView.OnItemClickListener {
	final AudioPlayer host;

	DetailItemClickListener(AudioPlayer host) {
		this.host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item is a Cursor already positioned on the tapped row; null ends the tap.
		Cursor detailCursor = (Cursor) parent.getItemAtPosition(position);// 默认从0开始
		if(detailCursor == null) {
			return;
		}

		DetailsActivity detailsActivity = (DetailsActivity)host.activity;
		if (detailsActivity == null)
			return;

		final long selectedId = detailCursor.getLong(detailCursor.getColumnIndex(BaseColumns._ID));
		// Checked ids are kept as map keys with the value true, and unchecking removes the key
		// rather than storing false.
		if(host.inEditMode) {
			CheckBox cb = (CheckBox) view.findViewById(R.id.CheckBox_Detail_Item);
			if(cb.isChecked()) {
				cb.setChecked(false);
				host.checkedItems.remove(Long.valueOf(selectedId));
			} else {
				cb.setChecked(true);
				host.checkedItems.put(Long.valueOf(selectedId), true);
			}
			
		} else {
			int share_type = detailCursor.getInt(detailCursor.getColumnIndex("share_type"));
			int is_inbox = detailCursor.getInt(detailCursor.getColumnIndex("is_inbox"));
			// Auto-scroll is turned off for every non-edit tap, even for share types that open
			// nothing.
			host.autoScroll = false;

			switch (share_type) {
				case 0:
				case 1: {
					String identifier = detailCursor.getString(detailCursor.getColumnIndex("data_ex1"));
					final int save_status =detailCursor.getInt(detailCursor.getColumnIndex("save_status"));
					host.setInputVisible(true);

					// Outgoing rows open SaveContactActivity at once with the row's transfer_data.
					// Incoming rows act only once up_down_state is 2. Then save_status 0 opens
					// SaveContactActivity with the message id added, and any other value opens the
					// existing contact by data_ex1.
					if (is_inbox == 0){
						String contact_info = detailCursor.getString(detailCursor.getColumnIndex("transfer_data"));
						Intent intent = new Intent();
						intent.setClass(detailsActivity, SaveContactActivity.class);
						intent.putExtra("contact_info", contact_info);
						host.activity.startActivity(intent);
					} else {
						int up_down_state = detailCursor.getInt(detailCursor.getColumnIndex("up_down_state"));
						if (2 == up_down_state) {
							if(save_status==0){
								String contact_info = detailCursor.getString(detailCursor.getColumnIndex("transfer_data"));
								Intent intent = new Intent();
								intent.setClass(detailsActivity, SaveContactActivity.class);
								intent.putExtra("contact_info", contact_info);
								intent.putExtra("message_id", selectedId);
								host.activity.startActivity(intent);
							}
							else{
								AppUtils.openContactById(detailsActivity, identifier);
							}
							
						}
					}

					break;
				}
				case 2: { // 打开图片
					int up_down_state = detailCursor.getInt(detailCursor.getColumnIndex("up_down_state"));
					String path = detailCursor.getString(detailCursor.getColumnIndex("media_path"));
					// A blank media_path opens nothing. Incoming images also need up_down_state 2,
					// while outgoing ones open directly.
					if(!AppUtils.isBlank(path)) {
						if(1 == is_inbox) {
							if(2 == up_down_state) {
								AppUtils.openImageFile(detailsActivity, path);
								host.setInputVisible(true);
							}
						} else {
							AppUtils.openImageFile(detailsActivity, path);
							host.setInputVisible(true);							
						}
					}

					break;
				}
				case 5: { // 打开地图
					String transferData = detailCursor.getString(detailCursor.getColumnIndex("transfer_data"));
					String bodyData = detailCursor.getString(detailCursor.getColumnIndex("body"));
					// The address extra is the first piece of body, or an empty string when the
					// split threw.
					if (AppUtils.isBlank(transferData)) 	break;
					
					String[] body = null;
					try {
						body = bodyData.split("\\!\\@\\#\\$");
					} catch (Exception e) {
						e.printStackTrace();
					}

					host.setInputVisible(true);

					// Coordinates come from transfer_data: the latitude goes out as pointy and the
					// longitude as pointx.
					LocationInfo locationInfo = new LocationInfo();
					locationInfo.parseBody(transferData);

					Intent intent = new Intent();
					intent.setClass(detailsActivity, MapViewActivity.class);
					intent.putExtra("from_which_page", 1);
					intent.putExtra("method", 2);
					intent.putExtra("comment", locationInfo.getComment());
					intent.putExtra("address", null == body ? "" : body[0]);
					intent.putExtra("pointy", locationInfo.getLatitude());
					intent.putExtra("pointx", locationInfo.getLongitude());
					host.activity.startActivity(intent);

					break;
				}
				default:
					break;
			}
		}
	}
}
