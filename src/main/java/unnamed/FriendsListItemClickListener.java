/*
 * Opens the detail screen for a tapped row of the friends list, only when the activity's friend
 * grade is 1 and the position is inside the list. Rows whose width is 2 do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsListDisplayActivity;

public class FriendsListItemClickListener implements AdapterView.OnItemClickListener {

    final FriendsListDisplayActivity activity;

    public FriendsListItemClickListener(FriendsListDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (FriendsListDisplayActivity.getFriendGrade(activity) == 1) {
            if (position < FriendsListDisplayActivity.getFriendList(activity).size()) {
                ShareItem item = (ShareItem) FriendsListDisplayActivity.getFriendList(activity).get(position);
                if (item.getWidth() != 2) {
                    // Storing the current list size lets a later reload bring back the same number
                    // of rows.
                    FriendsListDisplayActivity.setPageSize(activity,
                            FriendsListDisplayActivity.getFriendList(activity).size());
                    // 资料详细页
                    Intent infoIntent = new Intent(activity, FriendsInfoActivity.class);
                    infoIntent.putExtra("account_name", item.getName());
                    infoIntent.putExtra("display_name", item.getPath());
                    // The detail screen is given grade 2, while this list runs at grade 1.
                    infoIntent.putExtra("friend_grade", 2);
                    infoIntent.putExtra("category", item.getWidth());
                    infoIntent.putExtra("type", item.getHeight());
                    infoIntent.putExtra("is_from_friend_list_display", true);
                    // Only width 0 starts the screen for a result, with request code 1, so a
                    // result comes back only for those rows.
                    if (item.getWidth() == 0) {
                        activity.startActivityForResult(infoIntent, 1);
                    } else {
                        activity.startActivity(infoIntent);
                    }
                }
            }

        }
    }
}
