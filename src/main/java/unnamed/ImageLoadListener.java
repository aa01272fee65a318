/*
 * Puts a newly loaded image into the matching friend view on the conference creation screen, and
 * ignores failures.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class ImageLoadListener implements ImageLoadCallback {

    final ConferenceCreateActivity activity;

    public ImageLoadListener(ConferenceCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(int type, String url, int isThumbnail) {
        // Only type 1 loads with a non-blank URL are handled. The view is found by a tag equal to
        // the URL, and the bitmap is taken from the activity's data store.
        if (type == 1 && !AppUtils.isBlank(url)) {
                LinearLayout layout = (LinearLayout) activity.findViewById(R.id.LinearLayout_Friends);

                HuanHuanBaseImageView imageView = (HuanHuanBaseImageView) layout.findViewWithTag(url);
                if (imageView != null) {
                    Bitmap bmp = ConferenceCreateActivity.getDataStore(activity).loadImage(url, 1, null, null);

                    // A null bitmap still clears the view, but the image key is recorded only for
                    // a loaded bitmap.
                    imageView.setImageBitmap(bmp);
                    if (bmp != null) {
                        imageView.setImageKey(1, url);
                    }
                }

        }
    }

    @Override
    public void onImageFailed(int type, String url, int reason) {

    }

}
