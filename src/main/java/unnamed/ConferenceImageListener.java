/*
 * Receives image-load results for the conference info screen and puts finished bitmaps into the
 * views tagged with the image key. Type 1, with error code 1 and a non-blank key, updates a
 * matching avatar in the member list and in every comment row. Type 6 fills the image view inside
 * the comment row tagged with the key, using the cache's stored image. Failures are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class ConferenceImageListener implements ImageLoadCallback {

	final ConferenceInfoActivity activity;

	public ConferenceImageListener(ConferenceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(int type, String key, int errorCode) {
		if (type == 1 && errorCode == 1 && !AppUtils.isBlank(key)) {
			HuanHuanBaseImageView photo = (HuanHuanBaseImageView) activity.getMemberListView(activity).findViewWithTag(key);
			if (photo != null) {
				Bitmap bitmap = activity.getImageCache(activity).loadSelfPhoto(key, 1);
				// The bitmap is set even when null, which clears the view. The key is recorded
				// only when a real bitmap was loaded.
				photo.setImageBitmap(bitmap);
				if (bitmap != null) {
					photo.setImageKey(1, key);
				}
			}
			// Every child row is searched, since more than one comment row may hold a view tagged
			// with the same key.
			for (int i = 0; i < activity.getCommentListView(activity).getChildCount(); i++) {
				HuanHuanBaseImageView photo2 = (HuanHuanBaseImageView) activity.getCommentListView(activity).getChildAt(i).findViewWithTag(key);
				if (photo2 != null) {
					Bitmap bitmap2 = activity.getImageCache(activity).loadSelfPhoto(key, 1);
					photo2.setImageBitmap(bitmap2);
					if (bitmap2 != null) {
						photo2.setImageKey(1, key);
					}
				}
			}
		} else if (type == 6) {
			// Only the type 6 path checks the comment list for null. The type 1 path uses both
			// lists directly.
			if (activity.getCommentListView(activity) != null) {
				View v = (View) activity.getCommentListView(activity).findViewWithTag(key);
				if (v != null) {
					HuanHuanBaseImageView messageImage = (HuanHuanBaseImageView) v.findViewById(R.id.ImageView_Image);
					if (messageImage != null) {
						Bitmap bitmap = activity.getImageCache(activity).getBbsCached(key);
						messageImage.setImageBitmap(bitmap);
						// Clearing the minimum sizes stops them from forcing the view's dimensions
						// once the image is set.
						messageImage.setMinimumHeight(0);
						messageImage.setMinimumWidth(0);
						if (bitmap != null) {
							messageImage.setImageKey(6, key);
						}
					}
				}
			}
		}
	}

	@Override
	public void onImageFailed(int type, String key, int errorCode) {
	}

}
