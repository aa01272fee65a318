/*
 * Holds the views of one list row so they are looked up only once. It also stores the owning
 * ConferenceAdapter and has no behavior of its own.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class ContactViewHolder2 
{
    HuanHuanBaseImageView avatar;
    TextView nameText;
    TextView detailText;
    TextView timeText;
    ImageView icon;
    TextView badgeText;
    TextView countText;
    final ConferenceAdapter owner;
    public ContactViewHolder2(ConferenceAdapter conferenceAdapter)
    {
        owner = conferenceAdapter;
    }
}
