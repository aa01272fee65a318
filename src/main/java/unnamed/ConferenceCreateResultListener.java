/*
 * Handles gathering results only for action 13. For that action the progress dialog is always
 * closed. On success it shows a toast, sets RESULT_OK and finishes the activity. On failure it
 * shows an error toast and leaves the activity open.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;

public class ConferenceCreateResultListener implements GatheringListener {
    final ConferenceCreateActivity activity;
    public ConferenceCreateResultListener(ConferenceCreateActivity activity) {
        this.activity = activity;
    }
    public void onGatheringResult(String username, boolean result, int action, int direction, int msgID) {
    
        // Results for any other action code have no effect here.
        if (action == 13) {
            AppUtils.dismissDialog(ConferenceCreateActivity.getProgressDialog(activity));
            
            if (result) {
                AppUtils.showToastByResId(activity, R.string.conference_create_success, Toast.LENGTH_SHORT);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            else {
                AppUtils.showToastByResId(activity, R.string.conference_create_err, Toast.LENGTH_SHORT);
            }
        }
    }
}
