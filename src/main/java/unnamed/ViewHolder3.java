/*
 * Holds the text and image views of one list row for the owning adapter to fill.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

class ViewHolder3
{
	TextView titleText;
	TextView subtitleText;
	TextView countText;
	TextView timeText;
	TextView nameText;

	HuanHuanBaseImageView thumbnail;
	ImageView badgeView;
	ImageView iconView;
	ImageView arrowView;
	
	final ConferenceListAdapter2 owner;
	
	ViewHolder3(ConferenceListAdapter2 aowner)
	{
		owner = aowner;
	}
}
