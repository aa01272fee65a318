/*
 * Implements InviteCallback for the conference info screen. Only the success and failure message
 * callbacks act: each maps to one fixed toast string, invite_message_invite_success or
 * invite_message_invite_err. In both cases 1000 is passed as the duration argument.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

import java.util.Vector;

public class InviteResultListener implements InviteCallback {
    final ConferenceInfoActivity activity;
    public InviteResultListener(ConferenceInfoActivity activity) {
        this.activity = activity;
    }
    
    public void onSuccessList(Vector succList) {
    }

    public void onSuccessCode(boolean done, int action) {
    }

    /**
     * The toast shows only while the activity is not destroyed. The list, code and detail
     * callbacks are ignored.
     */
    public void onSuccessMessage(String username) {
        if (!ConferenceInfoActivity.isDestroyed(activity)) {
            AppUtils.showToastByResId(activity, R.string.invite_message_invite_success, 1000);
        }
    }

    public void onSuccessDetail(boolean done, String detail) {
    }

    public void onFailureList(Vector failList) {
       
    }

    public void onFailureCode(boolean done, int action) {
    }

    public void onFailureMessage(String msg) {
        // Guarded the same way as the success case, because an invite result can arrive after the
        // screen has been destroyed.
        if (!ConferenceInfoActivity.isDestroyed(activity)) {
            AppUtils.showToastByResId(activity, R.string.invite_message_invite_err, 1000);
        }
    }

    public void onFailureDetail(boolean done, String detail) {
    }
}
