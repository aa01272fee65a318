/*
 * Image-load callback for the conference screen. When a load finishes with state 3, it takes the
 * cached bitmap for the key and puts it into the views tagged with that key in the nearby list and
 * the hot list.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valronia.huanhuan.android.activity.ui.ConferenceActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class ConferenceImageListener2 implements ImageLoadCallback {

	final ConferenceActivity activity;
	
	public ConferenceImageListener2(ConferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onImageLoaded(int state, String key, int status) {
		// A blank key cannot match a view tag, so it is skipped. Any state other than 3 is
		// ignored.
		if ((state == 3) && !AppUtils.isBlank(key)) {
			Bitmap bitmap = ConferenceActivity.getDataStore(activity).getConferenceCached(key);

			HuanHuanBaseImageView nearbyView = (HuanHuanBaseImageView) ConferenceActivity.getNearbyListView(activity).findViewWithTag(key);
			if (nearbyView != null) {
				if (bitmap != null) {
					nearbyView.setImageBitmap(bitmap);
					// Only views in the nearby list also record the key with state 3; views in the
					// hot list just get the bitmap.
					nearbyView.setImageKey(3, key);
				} else if (nearbyView.getDrawable() != null) {
					nearbyView.setImageDrawable(null);
				}
			}

			HuanHuanBaseImageView hotView = (HuanHuanBaseImageView) ConferenceActivity.getHotListView(activity).findViewWithTag(key);
			if (hotView != null) {
				if (bitmap != null) {
					hotView.setImageBitmap(bitmap);
				} else if (hotView.getDrawable() != null) {
					hotView.setImageDrawable(null);
				}
			}
		}
	}

	@Override
	public void onImageFailed(int state, String key, int status) {
	}

}
