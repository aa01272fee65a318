/*
 * Reports profile-upload results posted by MyInfoUploadCallback. what 1 means failure and 2 means
 * success; 3 shows a template-downloading message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class MyInfoHandler extends Handler {
    final EditMyInfoActivity activity;

    public MyInfoHandler(EditMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                AppUtils.showToastByResId(activity, R.string.myinfo_msg_uploading_myinfo_fail, Toast.LENGTH_LONG);
                EditMyInfoActivity.invokeDismissLoadingDialog(activity);
                break;
            // Success dismisses the loading dialog before finishing the save. The message's obj
            // payload is not read here.
            case 2:
                AppUtils.showToastByResId(activity, R.string.myinfo_msg_uploading_myinfo_success, Toast.LENGTH_LONG);
                EditMyInfoActivity.invokeDismissLoadingDialog(activity);
                EditMyInfoActivity.invokeFinishSave(activity);
                break;
            case 3:
                EditMyInfoActivity.showMessage(activity, R.string.select_template_downloading_template);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
