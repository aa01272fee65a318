/*
 * Adapter for a fixed three-row settings list: an all-day on/off row, then start time and end time
 * rows. Every getView call reads the current state from the activity, so a notifyDataSetChanged
 * after changing those values redraws the rows. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ReceiveMessageTimeSlotSettingActivity;

public class TimeSlotAdapter extends BaseAdapter {

	final ReceiveMessageTimeSlotSettingActivity activity;

	private TimeSlotAdapter(ReceiveMessageTimeSlotSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Always three rows, matching positions 0, 1 and 2 in getView's switch.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// No item objects exist; callers go by position only.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		// Only a fresh row inflates setting_item and caches its views; a recycled row reuses the
		// holder already in its tag.
		if (convertView == null) {
			ViewHolder newHolder = new ViewHolder(this);
			itemView = ReceiveMessageTimeSlotSettingActivity.getInflater(this.activity).inflate(R.layout.setting_item,
					null);
			newHolder.container = (RelativeLayout) itemView.findViewById(R.id.setting_item_layout);
			newHolder.titleView = (TextView) itemView.findViewById(R.id.setting_item_text);
			// Row 0 uses this view's background as the check box; rows 1 and 2 use its text for
			// the time.
			newHolder.subtitleView = (TextView) itemView.findViewById(R.id.setting_item_arrow);
			itemView.setTag(newHolder);
		} else {
			itemView = convertView;
		}

		ViewHolder holder = (ViewHolder) itemView.getTag();
		String time;
		String[] parts;
		String prefix;
		int hour;
		int minute;
		switch (position) {
		case 0:
			if (ReceiveMessageTimeSlotSettingActivity.isReceiveEnabled(this.activity)) {
				holder.subtitleView.setBackgroundResource(R.drawable.check_on);
			} else {
				holder.subtitleView.setBackgroundResource(R.drawable.check_off);
			}

			holder.titleView.setText(R.string.receive_msg_all_day);
			holder.titleView.setTextColor(Color.BLACK);
			holder.subtitleView.setText("");
			break;
		case 1:
			holder.titleView.setText(R.string.receive_msg_start_time);
			// The time titles are gray while isReceiveEnabled is true and black otherwise.
			if (ReceiveMessageTimeSlotSettingActivity.isReceiveEnabled(this.activity)) {
				holder.titleView.setTextColor(this.activity.getResources().getColor(R.color.gray));
			} else {
				holder.titleView.setTextColor(Color.BLACK);
			}

			// Times are stored as "hour-minute" and each part is padded to two digits, so "9-5"
			// shows as "09:05" and "14-30" as "14:30". A value without exactly two parts leaves
			// the subtitle's existing text, and a non-numeric part makes parseInt throw.
			if (!TextUtils.isEmpty(ReceiveMessageTimeSlotSettingActivity.getStartTime(this.activity))) {
				time = ReceiveMessageTimeSlotSettingActivity.getStartTime(this.activity);
				parts = time.split("-");
				if (parts.length == 2) {
					prefix = "";
					hour = Integer.parseInt(parts[0]);
					minute = Integer.parseInt(parts[1]);
					if (hour < 10) {
						prefix = prefix + "0";
					}

					String text = prefix + hour + ":";
					if (minute < 10) {
						text = text + "0";
					}

					time = text + minute;
					holder.subtitleView.setText(time);
				}
			}

			// Clears any check drawable left by row 0 on a recycled view.
			holder.subtitleView.setBackgroundDrawable(null);
			break;
		case 2:
			holder.titleView.setText(R.string.receive_msg_stop_time);
			if (ReceiveMessageTimeSlotSettingActivity.isReceiveEnabled(this.activity)) {
				holder.titleView.setTextColor(this.activity.getResources().getColor(R.color.gray));
			} else {
				holder.titleView.setTextColor(Color.BLACK);
			}

			// Same parsing and padding as the start time row.
			if (!TextUtils.isEmpty(ReceiveMessageTimeSlotSettingActivity.getEndTime(this.activity))) {
				time = ReceiveMessageTimeSlotSettingActivity.getEndTime(this.activity);
				parts = time.split("-");
				if (parts.length == 2) {
					prefix = "";
					hour = Integer.parseInt(parts[0]);
					minute = Integer.parseInt(parts[1]);
					if (hour < 10) {
						prefix = prefix + "0";
					}

					String text = prefix + hour + ":";
					if (minute < 10) {
						text = text + "0";
					}

					time = text + minute;
					holder.subtitleView.setText(time);
				}
			}

			holder.subtitleView.setBackgroundDrawable(null);
		}

		return itemView;
	}

	public TimeSlotAdapter(ReceiveMessageTimeSlotSettingActivity activity, TimeSlotItemClickListener listener) {
		this(activity);
	}
}
