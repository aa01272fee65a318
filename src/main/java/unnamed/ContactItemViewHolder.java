/*
 * Groups the avatar, text labels and icons of one contact row of the conference list adapter,
 * which is kept in owner. The view fields start null and are set by whoever fills the holder.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

class ContactItemViewHolder
{

    HuanHuanBaseImageView avatar;
    TextView companyLabel;
    ImageView badgeIcon;
    TextView dutyLabel;
    TextView emailLabel;
    ImageView arrowIcon;
    TextView nameLabel;
    TextView phoneLabel;
    ImageView statusIcon;
    final ConferenceListAdapter owner;

    ContactItemViewHolder(final ConferenceListAdapter conferencelistadapter)
    {
        owner = conferencelistadapter;
    }
}
