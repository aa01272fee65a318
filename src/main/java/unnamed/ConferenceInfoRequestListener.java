/*
 * Reports the screen's current upload task to its handler as messages and ignores any other task.
 * Progress goes out as message 4. When an image upload succeeds, the secondary media's size, URL
 * and thumbnail type are copied onto the primary image, which is posted as a review with empty
 * text.
 */
package unnamed;

import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public class ConferenceInfoRequestListener implements RequestListener {

	final com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity activity;

	public ConferenceInfoRequestListener(
			com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestStarted(CancellableWorker task) {
		// nothing to do here

	}

	@Override
	public void onRequestFailed(CancellableWorker task, Exception exception) {
		// nothing to do here

	}

	@Override
	public void onRequestProgress(CancellableWorker task) {
		// Any queued message 4 is removed first, so only the latest progress value, in arg1, waits
		// in the queue.
		if (ConferenceInfoActivity.getUploadTask(this.activity) == task) {
			int progress = ((UploadTask) task).getProgress();
			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = progress;
			activity.handler.removeMessages(4);
			activity.handler.sendMessage(msg);
		}
	}

	@Override
	public void onRequestSucceeded(CancellableWorker task) {
		if (ConferenceInfoActivity.getUploadTask(this.activity) == task) {
			if (task.getErrorCode() == 0
					&& ConferenceInfoActivity.getUploadTask(this.activity) != null) {
				MediaMessage primary = ConferenceInfoActivity
						.getUploadTask(this.activity).getPrimaryMedia();
				MediaMessage secondary = ConferenceInfoActivity
						.getUploadTask(this.activity).getSecondaryMedia();
				// A review is posted only for an ImageMessage primary with non-blank URLs on both
				// media; any other outcome sends message 11 instead of 5.
				if (secondary != null && (primary instanceof ImageMessage)
						&& !AppUtils.isBlank(primary.getUrl())
						&& !AppUtils.isBlank(secondary.getUrl())) {
					ImageMessage image = (ImageMessage) primary;
					image.setWidth(secondary.getWidth());
					image.setHeight(secondary.getHeight());
					image.setUrl(secondary.getUrl());
					image.setThumbnailMimeType(secondary.getThumbnailMimeType());
					ConferenceInfoActivity.getConferenceManager(this.activity)
							.postReview(ConferenceInfoActivity.getConferenceId(activity),
									"", "", image);
					activity.handler.removeMessages(4);
					activity.handler.sendEmptyMessage(5);
					return;
				}
			}

			activity.handler.removeMessages(4);
			activity.handler.sendEmptyMessage(11);
		}
	}

	@Override
	public void onRequestCancelled(CancellableWorker task) {
		if (ConferenceInfoActivity.getUploadTask(this.activity) == task) {
			// The reference is cleared so that later callbacks for this task no longer match it.
			ConferenceInfoActivity.setUploadTask(this.activity,
					(UploadTask) null);
			activity.handler.removeMessages(4);
			activity.handler.sendEmptyMessage(5);
		}
	}
}
