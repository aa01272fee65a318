/*
 * Handler bound to the creating thread's looper for the remark screen. what 3 shows a short
 * failure toast, what 4 reloads the remarks, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.DisplayRemarkActivity;

public class RemarkHandler extends Handler {
    final DisplayRemarkActivity activity;

    public RemarkHandler(DisplayRemarkActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                Toast.makeText(this.activity, R.string.get_remark_fail, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // Reloading through this handler runs it on the handler's thread, not the
                // sender's.
                DisplayRemarkActivity.reloadRemarks(activity);
                break;
            default:
                return;
        }
    }
}
