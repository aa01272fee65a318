/*
 * Handles cancellation of its dialog by stopping the conference screen's pending upload. It
 * removes queued handler message 4, cancels any running upload task, marks the upload as cancelled
 * and cancels the review through the conference manager.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public class ConferenceRefreshListener implements DialogInterface.OnCancelListener {

	final ConferenceInfoActivity activity;

	public ConferenceRefreshListener(ConferenceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		activity.handler.removeMessages(4);
		if (activity.getUploadTask(activity) != null) {
			activity.getUploadTask(activity).cancel();
		}
		activity.setUploadCancelled(activity, true);
		activity.getConferenceManager(activity).cancelReview();
	}

}
