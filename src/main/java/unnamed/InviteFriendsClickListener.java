/*
 * Routes clicks on the invite-friends screen by view id. The invite row opens FriendsActivity for
 * a result. The scan-contacts row hands off to the activity's checkPhoneBind, and the search row
 * opens SearchAndAddFriendActivity. Any other id is ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsActivity;
import com.valronia.huanhuan.android.activity.ui.InviteFriendsActivity;
import com.valronia.huanhuan.android.activity.ui.SearchAndAddFriendActivity;

/**
 * 邀请好友界面的点击事件监听类
 */
public class InviteFriendsClickListener implements View.OnClickListener {
    final InviteFriendsActivity activity;

    public InviteFriendsClickListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The invite flow needs a non-blank subscriber id from AppUtils; when it is blank,
            // only the toast is shown and the method returns before any activity starts.
            case R.id.RelativeLayout_Invite_Friends:
                // 没有SIM卡时提示
                if (AppUtils.isBlank(AppUtils
                        .getSubscriberId2(activity))) {
                    Toast.makeText(activity, R.string.none_sim,
                            1000).show();
                    return;
                }

                // FriendsActivity receives share_type 20 and is started with request code 9, so
                // its result reaches the activity's onActivityResult under code 9.
                Intent i = new Intent(activity,
                        FriendsActivity.class);
                i.putExtra("share_type",
                        20);

                activity.startActivityForResult(i,
                        9);

                break;

            case R.id.RelativeLayout_Scan_Contacts:
                InviteFriendsActivity.checkPhoneBind(activity);
                break;

            case R.id.RelativeLayout_Search_Friends:
                //加载activity
                Intent findin = new Intent(activity, SearchAndAddFriendActivity.class);
                activity.startActivity(findin);
                break;


            default:
                break;
        }
    }
}
