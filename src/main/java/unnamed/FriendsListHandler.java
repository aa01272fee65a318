/*
 * Applies the results of background list loads to the friends list screen on the handler's thread.
 * Codes 1 and 2 report a page of indirect friends loaded or failed, and codes 4 and 5 do the same
 * for the common friends list. Each handled code hides the top progress bar. Codes 1 and 2 also
 * make the footer's more button clickable and hide the bottom progress bar that
 * FriendsListClickListener showed. Each case then switches the empty-state views by whether its
 * list has entries; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsListDisplayActivity;

import java.util.Vector;

public class FriendsListHandler extends Handler {

    final FriendsListDisplayActivity activity;

    public FriendsListHandler(FriendsListDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 间接好友列表加载成功
            case 1: {
                // Made clickable before any result check, so an empty page still leaves the button
                // usable.
                FriendsListDisplayActivity.getFooterView(activity)
                        .findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info)
                        .setClickable(true);
                View topProgress = activity.findViewById(R.id.ProgressBar_Loading);
                // isShown is true only when the view and all its ancestors are visible, so a bar
                // that is already hidden is left alone.
                if (topProgress.isShown()) {
                    topProgress.setVisibility(View.GONE);
                }
                View bottomProgress = FriendsListDisplayActivity.getFooterView(activity).findViewById(
                        R.id.ProgressBar_Loading_Bottom);
                if (bottomProgress.isShown()) {
                    // INVISIBLE keeps the footer's layout space, unlike the GONE used for the top
                    // bar.
                    bottomProgress.setVisibility(View.INVISIBLE);
                }
                if (msg.obj instanceof FriendListParser) {
                    Vector<ShareItem> localFirends = ((FriendListParser) msg.obj).getFriends();
                    if (localFirends != null && localFirends.size() > 0) {
                        // 如果列表无需再增加时，移除"更多"按钮所在的底部视图
                        if ((FriendsListDisplayActivity.getFriendList(activity).size() + 20) >= (FriendsListDisplayActivity
                                .getHasOwnEntry(activity) ? (TotalCountTask.totalCount - 1)
                                : TotalCountTask.totalCount)) {
                            FriendsListDisplayActivity.getFriendsListView(activity).removeFooterView(
                                    FriendsListDisplayActivity.getFooterView(activity));
                        }
                        GlobalManager globalManager = GlobalManager.getInstance();
                        // Without a GlobalManager or UserManager the handler returns early,
                        // skipping both the new items and the empty-state update below.
                        if (globalManager == null) {
                            return;
                        }
                        UserManager usermanager = globalManager.getUserManager();
                        if (usermanager == null) {
                            return;
                        }
                        String selfAccount = usermanager.getUserId();

                        for (int i = 0; i < localFirends.size(); i++) {
                            ShareItem mshareItem = localFirends.get(i);
                            // The signed-in user's own account is not listed; it only sets the
                            // flag that lowers the total in the footer check.
                            if (mshareItem.getName().equals(selfAccount)) {
                                FriendsListDisplayActivity.setHasOwnEntry(activity, true);
                            } else {
                                FriendsListDisplayActivity.getFriendList(activity).add(localFirends.get(i));
                            }
                        }
                        FriendsListDisplayActivity.updateFooter(activity);
                    }
                }
                // An empty list only changes the text, while a non-empty list hides both the text
                // and the image.
                if (FriendsListDisplayActivity.getFriendList(activity) == null
                        || FriendsListDisplayActivity.getFriendList(activity).size() == 0) {
                    TextView emptyTxt = (TextView) activity.findViewById(R.id.TextView_Empty);
                    emptyTxt.setText(R.string.friend_list_display_empty);
                } else {
                    TextView emptyTxt = (TextView) activity.findViewById(R.id.TextView_Empty);
                    emptyTxt.setVisibility(View.INVISIBLE);
                    ImageView emptyImg = (ImageView) activity.findViewById(R.id.ImageView_Empty);
                    emptyImg.setVisibility(View.INVISIBLE);
                }

                break;
            }
            // 间接好友列表加载失败
            case 2: {
                FriendsListDisplayActivity.getFooterView(activity)
                        .findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info)
                        .setClickable(true);
                View topProgress = activity.findViewById(R.id.ProgressBar_Loading);
                if (topProgress.isShown()) {
                    topProgress.setVisibility(View.GONE);
                }
                View bottomProgress = FriendsListDisplayActivity.getFooterView(activity).findViewById(
                        R.id.ProgressBar_Loading_Bottom);
                if (bottomProgress.isShown()) {
                    bottomProgress.setVisibility(View.INVISIBLE);
                }
                AppUtils.showToastByResId(activity,
                        R.string.friend_list_display_download_indirect_friend_fail,
                        1000);
                // A failure keeps whatever entries are already listed; the empty text is set only
                // when there are none.
                if (FriendsListDisplayActivity.getFriendList(activity) == null
                        || FriendsListDisplayActivity.getFriendList(activity).size() == 0) {
                    TextView emptyTxt = (TextView) activity.findViewById(R.id.TextView_Empty);
                    emptyTxt.setText(R.string.friend_list_display_empty);
                }
                break;
            }
            case 4: {
                View topProgress = activity.findViewById(R.id.ProgressBar_Loading);
                if (topProgress.isShown()) {
                    topProgress.setVisibility(View.GONE);
                }
                // msg.obj is treated as a Vector of account ids. Each id is resolved through
                // FriendListManager.findFriendById, and ids with no match are dropped.
                if (msg.obj instanceof Vector && msg.obj != null) {
                    Vector<String> commonFriends = (Vector<String>) msg.obj;
                    if (commonFriends != null && commonFriends.size() > 0) {
                        FriendListManager friendMgr = GlobalManager.getInstance()
                                .getFriendListManager();
                        // A non-empty result replaces the common list wholesale and resets the
                        // own-entry flag; an empty or missing result leaves the previous list in
                        // place.
                        FriendsListDisplayActivity.setHasOwnEntry(activity, false);
                        FriendsListDisplayActivity.getCommonFriendList(activity).clear();
                        for (int i = 0; i < commonFriends.size(); i++) {
                            FriendInfo item = friendMgr.findFriendById(commonFriends.get(i));
                            if (item != null) {
                                FriendsListDisplayActivity.getCommonFriendList(activity).add(item);
                            }
                        }
                        FriendsListDisplayActivity.updateFooter(activity);
                    }
                }
                if (FriendsListDisplayActivity.getCommonFriendList(activity) != null
                        && FriendsListDisplayActivity.getCommonFriendList(activity).size() != 0) {
                    ImageView emptyImage = (ImageView) activity
                            .findViewById(R.id.ImageView_Empty);
                    emptyImage.setVisibility(View.INVISIBLE);
                    TextView emptyText = (TextView) activity.findViewById(R.id.TextView_Empty);
                    emptyText.setVisibility(View.INVISIBLE);
                } else {
                    TextView emptyText = (TextView) activity.findViewById(R.id.TextView_Empty);
                    emptyText.setText(R.string.friend_list_display_empty);
                }

                break;
            }
            case 5: {
                View topProgress = activity.findViewById(R.id.ProgressBar_Loading);
                if (topProgress.isShown()) {
                    topProgress.setVisibility(View.GONE);
                }
                // A common-friends failure reuses the indirect-friend download failure message.
                AppUtils.showToastByResId(activity,
                        R.string.friend_list_display_download_indirect_friend_fail,
                        1000);
                if (FriendsListDisplayActivity.getCommonFriendList(activity) == null
                        || FriendsListDisplayActivity.getCommonFriendList(activity).size() == 0) {
                    TextView emptyText = (TextView) activity.findViewById(R.id.TextView_Empty);
                    emptyText.setText(R.string.friend_list_display_empty);
                }
                break;
            }
        }

    }

}
