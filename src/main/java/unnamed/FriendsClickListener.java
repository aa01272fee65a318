/*
 * Handles clicks on FriendsActivity's views by view id and reaches the activity's state through
 * its static accessors. It clears the search, switches between tab modes 1 and 2, submits or
 * cancels a friend selection, and opens the indirect-friend or invite screens. Ids it does not
 * handle do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsActivity;
import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;
import com.valronia.huanhuan.android.activity.ui.InviteFriendsActivity;

public class FriendsClickListener implements View.OnClickListener {
    final FriendsActivity activity;

    public FriendsClickListener(FriendsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Clearing the text is not enough on its own: search is also marked inactive and the
            // tab buttons are redrawn to match.
            case R.id.ImageView_Delete_Search:
                if (FriendsActivity.getSearchInput(activity) != null) {
                    FriendsActivity.getSearchInput(activity).setText("");
                }
                FriendsActivity.setSearchActive(activity, false);
                FriendsActivity.updateTabButtons(activity);
                break;
            case R.id.TextView_ListView_Item_Normal:
                FriendsActivity.showSendToDialog(activity);
                break;
            case R.id.Button_SelectFriend_Cancel:
                activity.onBackPressed();
                break;
            case R.id.Button_SelectFriend_Add:
                // Selected friends are submitted and RESULT_OK is set only when a controller
                // exists and the select type is not 1. The activity finishes in every case, and in
                // the other cases no result is set here.
                if (FriendsActivity.getFriendsController(activity) != null && FriendsActivity.getSelectType(activity) != 1) {
                    FriendsActivity.getFriendsController(activity).submitSelected();
                    activity.setResult(Activity.RESULT_OK, null);
                }
                activity.finish();
                break;
            case R.id.Button_Friend_Valronia:
                // The search text is cleared even when mode 1 is already current. Mode, tab and
                // buttons change only on a real switch, so a second click just clears the search.
                FriendsActivity.getSearchInput(activity).setText("");
                if (FriendsActivity.getMode(activity) != 1) {
                    FriendsActivity.setMode(
                            activity, 1);
                    FriendsActivity.switchTab(
                            activity, 1,
                            false);
                    FriendsActivity.updateTabButtons(activity);
                }
                break;
            case R.id.Button_Friend_AddressBook:
                // Works like the mode 1 button, for mode 2 and its tab.
                FriendsActivity.getSearchInput(activity).setText("");
                if (FriendsActivity.getMode(activity) != 2) {
                    FriendsActivity.setMode(
                            activity, 2);
                    FriendsActivity.switchTab(
                            activity, 2,
                            false);
                    FriendsActivity.updateTabButtons(activity);
                }
                break;
            case R.id.RelativeLayout_May_Recognize: {
                Intent intent = new Intent();
                intent.setClass(activity, IndirectFriendActivity.class);
                activity.startActivity(intent);
                break;
            }
            case R.id.ImageButton_Friend_Invitation:
            // Both the invitation image button and the find-friends button open the same invite
            // screen.
            case R.id.Button_FindFriends: {
                Intent intent = new Intent();
                intent.setClass(activity, InviteFriendsActivity.class);
                activity.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
