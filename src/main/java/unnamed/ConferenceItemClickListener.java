/*
 * Opens the conference detail screen for the tapped row of a FriendConferenceDisplayActivity list,
 * passing the row's adapter id as a string and flagging that the screen was reached from the
 * friend view.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.ui.FriendConferenceDisplayActivity;

public class ConferenceItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final FriendConferenceDisplayActivity activity;

    public ConferenceItemClickListener(FriendConferenceDisplayActivity friendconferencedisplayactivity)
    {
        activity = friendconferencedisplayactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The id comes from the adapter at the tapped position rather than the l argument; a row
        // id of 42 is sent as the extra "42".
        String s = "" + adapterview.getItemIdAtPosition(i);
        Intent intent = new Intent(activity, ConferenceInfoActivity.class);
        intent.putExtra("is_from_friend", true);
        intent.putExtra("conference_id", s);
        activity.startActivity(intent);
    }
}
