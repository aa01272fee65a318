/*
 * Groups the widgets of one invite message entry, which are avatar, title, content, time and
 * status plus accept and reject buttons, together with the activity that created it.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class InviteMessageViewHolder {
	final InviteMessageActivity activity;

	HuanHuanBaseImageView avatarView;
	TextView titleView;
	TextView contentView;
	TextView timeView;
	Button acceptButton;
	Button rejectButton;
	TextView statusView;
	
	public InviteMessageViewHolder(InviteMessageActivity activity) {
		this.activity = activity;
	}
}
