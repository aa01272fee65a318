/*
 * When the feedback dialog is cancelled, cancels the activity's feedback request if one exists;
 * the request is looked up once for the null check and again to cancel it.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.FeedbackActivity;

public class FeedbackCancelListener implements DialogInterface.OnCancelListener {
    final FeedbackActivity activity;

    public FeedbackCancelListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (FeedbackActivity.getFeedbackRequest(activity) != null)
            FeedbackActivity.getFeedbackRequest(activity).cancel();
    }
}
