/*
 * Handles taps on three views of the friends list screen, choosing the action by view id. The
 * footer's more button shows the bottom progress bar and asks the activity for another page of 20.
 * The invite dialog's button sends an invite carrying the typed description. A row's invite button
 * either opens that dialog or confirms a recommendation, depending on the item's width value. The
 * tapped item's position comes from the view's tag, parsed as an index into the activity's friend
 * list.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsListDisplayActivity;

public class FriendsListClickListener implements View.OnClickListener {

    final FriendsListDisplayActivity activity;

    public FriendsListClickListener(FriendsListDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // 最底部的"更多"按钮
            case R.id.RelativeLayout_Indirect_Friends_More_Info:
                // This bar is hidden again by FriendsListHandler when the page load succeeds or
                // fails.
                FriendsListDisplayActivity.getFooterView(activity).findViewById(R.id.ProgressBar_Loading_Bottom)
                        .setVisibility(View.VISIBLE);
                // 20 matches the step FriendsListHandler adds to the list size when deciding
                // whether to remove the more footer.
                FriendsListDisplayActivity.loadFriendsPage(activity, 20);
                break;

            case R.id.Button_Invite:
                // 邀请按钮，附带输入的邀请描述
                String position_str = (String) view.getTag();
                // The tag carries the item's list position as a string; a blank tag does nothing.
                if (!AppUtils.isBlank(position_str)) {
                    int position = Integer.parseInt(position_str);
                    if (FriendsListDisplayActivity.getFriendshipManager(activity) != null && position >= 0
                            && position < FriendsListDisplayActivity.getFriendList(activity).size()
                            && FriendsListDisplayActivity.getFriendList(activity) != null) {
                        ShareItem item = (ShareItem) FriendsListDisplayActivity.getFriendList(activity).get(position);
                        // Items whose width is 2 are skipped for invites, both here and in the row
                        // invite below.
                        if (item.getWidth() != 2) {
                            EditText descriptionEdit = (EditText) activity
                                    .findViewById(R.id.EditText_Invite_Description);
                            String description = descriptionEdit.getText().toString();
                            FriendsListDisplayActivity.getFriendshipManager(activity).sendInvite(item.getName(),
                                    "10", description, null);
                            if (FriendsListDisplayActivity.getSideMenu(activity) != null) {
                                FriendsListDisplayActivity.getSideMenu(activity).hideInviteDialog();
                            }
                        }
                    }
                }

                break;
            case R.id.TextView_Friends_Item_Invite:
                // 列表项中的邀请按钮
                if (view.getTag() != null && FriendsListDisplayActivity.getFriendList(activity) != null) {
                    int localPosition = Integer.parseInt(view.getTag().toString());
                    if (localPosition < FriendsListDisplayActivity.getFriendList(activity).size()) {
                        ShareItem localItem = (ShareItem) FriendsListDisplayActivity.getFriendList(activity)
                                .get(localPosition);
                        if (localItem.getWidth() != 2) {
                            // Recording the current list size lets a later reload, such as the one
                            // in FriendsListInviteCallback.onSuccessDetail, fetch as many entries
                            // as were on screen.
                            FriendsListDisplayActivity.setPageSize(activity,
                                    FriendsListDisplayActivity.getFriendList(activity).size());
                            // Width 1 opens the invite dialog, labelled with the item's path or,
                            // if that is blank, its name. Any other width except 2 confirms the
                            // recommendation directly.
                            if (localItem.getWidth() == 1) {
                                String displayName = localItem.getPath();
                                if (AppUtils.isBlank(displayName)) {
                                    displayName = localItem.getName();
                                }
                                if (FriendsListDisplayActivity.getSideMenu(activity) != null) {
                                    FriendsListDisplayActivity.getSideMenu(activity).showInviteDialog(view, localPosition,
                                            displayName);
                                }
                            } else {
                                if (FriendsListDisplayActivity.getFriendshipManager(activity) != null) {
                                    FriendsListDisplayActivity.getFriendshipManager(activity).confirmRecommend(true,
                                            localItem.getName());
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

}
