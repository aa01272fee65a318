/*
 * Routes clicks on the settings screen's rows to their actions by view id. Most rows start another
 * activity. The sensitivity row prepares a dialog on the activity and then shows dialog 1, and the
 * upgrade row runs an update check. Ids with no case are ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.AboutActivity;
import com.valronia.huanhuan.android.activity.ui.ChangePasswordActivity;
import com.valronia.huanhuan.android.activity.ui.FeedbackActivity;
import com.valronia.huanhuan.android.activity.ui.MoreSoftwareActivity;
import com.valronia.huanhuan.android.activity.ui.PrivacyStatementActivity;
import com.valronia.huanhuan.android.activity.ui.ReceiveMessageTimeSlotSettingActivity;
import com.valronia.huanhuan.android.activity.ui.SettingActivity;

public class SettingClickListener implements View.OnClickListener {
    final SettingActivity activity;

    public SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {

        // Each activity row builds an explicit Intent to its target class and starts it from the
        // settings activity.
        case R.id.RelativeLayout_Change_Password: {
            intent = new Intent();
            intent.setClass(activity, ChangePasswordActivity.class);
            activity.startActivity(intent);
            break;
        }

        case R.id.RelativeLayout_Sensitivity: {
            // Preparing first sets the dialog's state before showDialog(1) displays it.
            SettingActivity.prepareSensitivityDialog(activity);
            activity.showDialog(1);
            break;
        }

        case R.id.RelativeLayout_Msg_Time_Slot:
            intent = new Intent();
            intent.setClass(activity, ReceiveMessageTimeSlotSettingActivity.class);
            activity.startActivity(intent);
            break;

        case R.id.RelativeLayout_Suggest: {
            intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(intent);
            break;
        }

        case R.id.RelativeLayout_Upgrade: {
            // The UpgradeManager is created on the first click and stored on the activity, so
            // later clicks reuse the same instance. checkUpdate is passed true each time.
            if (SettingActivity.getUpgradeManager(activity) == null) {
                SettingActivity.setUpgradeManager(activity, new UpgradeManager(activity));
            }
            SettingActivity.getUpgradeManager(activity).checkUpdate(true);
            break;
        }

        case R.id.RelativeLayout_Privacy_Statement: {
            intent = new Intent(activity, PrivacyStatementActivity.class);
            activity.startActivity(intent);
            break;
        }

        case R.id.RelativeLayout_About_Valronia: {
            intent = new Intent(activity, AboutActivity.class);
            activity.startActivity(intent);
            break;
        }
        
        case R.id.RelativeLayout_More_Software: {
            intent = new Intent(activity, MoreSoftwareActivity.class);
            activity.startActivity(intent);
            break;
        }
        default:
            break;
        }
    }
}
