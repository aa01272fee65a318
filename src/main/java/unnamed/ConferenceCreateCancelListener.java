/*
 * Cancelling the upload progress dialog stops any poster upload that is still running, marks the
 * upload done and cancels the pending publish on the list manager.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;

public class ConferenceCreateCancelListener implements DialogInterface.OnCancelListener {
    final ConferenceCreateActivity activity;
    
    public ConferenceCreateCancelListener(ConferenceCreateActivity activity) {
        this.activity = activity;
    }
    
    public void onCancel(DialogInterface dialog) {
        // Drops a queued what-1 message so the waiting text is not updated again after the cancel.
        activity.handler.removeMessages(1);
        if (ConferenceCreateActivity.getUploadTask(activity) != null) {
            ConferenceCreateActivity.getUploadTask(activity).cancel();
        }
        // With the done flag set, the what-2 message posted after the cancel closes the dialog
        // without the upload-failed toast.
        ConferenceCreateActivity.setUploadDone(activity, true);
        ConferenceCreateActivity.getListManager(activity).cancelPublish();
    }
}
