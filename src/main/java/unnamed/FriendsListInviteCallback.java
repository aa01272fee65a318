/*
 * Turns invite and recommendation results into toasts on the friends list screen, shown only while
 * the activity's paused flag is false. A successful recommendation confirmation also clears the
 * friend list, removes the more footer and reloads as many entries as the page size the click
 * listeners recorded. Callbacks with a false status, and the list and code callbacks, change
 * nothing.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsListDisplayActivity;

import java.util.Vector;

public class FriendsListInviteCallback implements InviteCallback {

    final FriendsListDisplayActivity activity;

    public FriendsListInviteCallback(FriendsListDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessMessage(String message) {
        if (activity.paused == false) {
            AppUtils.showToastByResId(activity, R.string.invite_message_invite_success,
                    1000);
        }

    }

    @Override
    public void onFailureMessage(String message) {
        if (activity.paused == false) {
            AppUtils.showToastByResId(activity, R.string.invite_message_invite_err,
                    1000);
        }
    }

    @Override
    public void onSuccessList(Vector set) {

    }

    @Override
    public void onSuccessCode(boolean isSuccess, int code) {

    }

    @Override
    public void onFailureCode(boolean isSuccess, int code) {

    }

    @Override
    public void onSuccessDetail(boolean status, String username) {
        if (status) {
            if (activity.paused == false) {
                AppUtils.showToastByResId(activity, R.string.indirect_friend_confirm_success,
                        1000);
            }

            // The list is cleared and the adapter notified before reloading, so stale rows are not
            // shown while the page loads. The reload runs even while the activity is paused.
            FriendsListDisplayActivity.getFriendList(activity).clear();
            FriendsListDisplayActivity.getFriendsAdapter(activity).notifyDataSetChanged();
            FriendsListDisplayActivity.getFriendsListView(activity)
                    .removeFooterView(FriendsListDisplayActivity.getFooterView(activity));
            FriendsListDisplayActivity.loadFriendsPage(activity,
                    FriendsListDisplayActivity.getPageSize(activity));
        }
    }

    @Override
    public void onFailureList(Vector list) {

    }

    @Override
    public void onFailureDetail(boolean status, String username) {
        if (status) {
            if (activity.paused == false) {
                AppUtils.showToastByResId(activity, R.string.indirect_friend_confirm_err,
                        1000);
            }

        }
    }

}
