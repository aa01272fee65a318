/*
 * Puts a loaded avatar into the search result's photo view. Only type 1 with error code 1 is
 * handled. The bitmap comes from the image cache by key and is set even when null, while the key
 * is stored on the view only for a real bitmap. Failures are ignored.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.SearchAndAddFriendActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class SearchImageListener implements ImageLoadCallback {

	final SearchAndAddFriendActivity activity;

	public SearchImageListener(SearchAndAddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(int type, String key, int errorCode) {
		if (type == 1 && errorCode == 1) {
			Bitmap bitmap = activity.getImageCache(activity)
					.loadImage(key, 1, null, null);
			HuanHuanBaseImageView photo = (HuanHuanBaseImageView) activity
					.findViewById(R.id.ImageView_Search_Friends_Item_Photo);
			if (photo != null) {
				photo.setImageBitmap(bitmap);
				if (bitmap != null) {
					photo.setImageKey(1, key);
				}
			}
		}
	}

	@Override
	public void onImageFailed(int arg0, String arg1, int arg2) {
	}
}
