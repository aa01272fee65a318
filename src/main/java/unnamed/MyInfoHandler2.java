/*
 * Handler for the result of uploading the user's info, switching on message what. Code 2 reports
 * success, saves the card and refreshes the signature text, and code 1 reports failure; other
 * codes are ignored. It is built without a Looper argument, so messages run on the creating
 * thread, which must be the UI thread because views are touched.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;

/**
 * 我的信息
 */
public class MyInfoHandler2 extends Handler {

    final MyInfoActivity activity;

    public MyInfoHandler2(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String toastString;
        switch (msg.what) {
            // The card is saved before the signature view reads the current user, and the loading
            // dialog is dismissed first so the screen is usable again.
            case 2:
                toastString = activity.getString(R.string.myinfo_msg_uploading_myinfo_success);
                Toast.makeText(activity, toastString, Toast.LENGTH_SHORT).show();
                AppUtils.dismissDialog(MyInfoActivity.getLoadingDialog(activity));
                MyInfoActivity.saveCardOf(activity);
                TextView signTextView = (TextView) activity.findViewById(R.id.TextView_MyInfo_Sign_Value);
                signTextView.setText(MyInfoActivity.getCurrentUser(activity).getSignature());
                break;
            // Message 1 means failure. It shows a toast and dismisses the loading dialog.
            case 1:
                toastString = activity.getString(R.string.myinfo_msg_uploading_myinfo_fail);
                Toast.makeText(activity, toastString, Toast.LENGTH_SHORT).show();
                AppUtils.dismissDialog(MyInfoActivity.getLoadingDialog(activity));
            // Case 1 reaches here without a break; default only breaks, so the fall-through has no
            // further effect.
            default:
                break;
        }
    }
}
