/*
 * Refreshes a photo in the message list once it has loaded. Type 1 with flags 1 reads the user's
 * own photo, and anything else reads a contact bitmap; the bitmap goes into the list's image view
 * whose tag equals the id.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valronia.huanhuan.android.activity.ui.MessageActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class MessageImageCallback implements ImageLoadCallback {

	public MessageImageCallback(MessageActivity activity) {
		this.activity = activity;
	}

	final MessageActivity activity;

	@Override
	public void onImageLoaded(int type, String id, int flags) {
		Bitmap bmp = null;
		if (type == 1 && flags == 1)
			bmp = MessageActivity.getDataObserver(activity).loadSelfPhoto(id, 1);
		else
			bmp = MessageActivity.getDataObserver(activity).getContactBitmap(id);

		if (bmp != null) {
			if (MessageActivity.getMessageListView(activity) == null)
				return;

			if (bmp == null)
				return;

			HuanHuanBaseImageView iv = (HuanHuanBaseImageView) MessageActivity
					.getMessageListView(activity).findViewWithTag(id);
			// Nothing happens when no row in the list carries that tag; otherwise image key 1 is
			// recorded along with the bitmap.
			if (iv != null) {
				iv.setImageBitmap(bmp);
				iv.setImageKey(1, id);
			}
		}
	}

	@Override
	public void onImageFailed(int type, String id, int flags) {
		// A failed load is reported as a contact change.
		FriendListHelper.onContactChanged(type, id);
	}

}
