/*
 * Receives image-load results for FriendsActivity and puts each loaded bitmap into the list rows
 * whose view tag is the image's url. Type 1 bitmaps come from the loader's cache and go first to
 * the friends controller, then to the friends list. Type 2 bitmaps are contact images for the
 * address book list. The search list is also updated when it is visible and the previous mode
 * equals the image type. Failures are handed to FriendListHelper.onContactChanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.valronia.huanhuan.android.activity.ui.FriendsActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class FriendsImageListener implements ImageLoadCallback {
    final FriendsActivity activity;

    public FriendsImageListener(FriendsActivity activity) {
        this.activity = activity;
    }

    public void onImageLoaded(int type, String url,
                  int errorCode) {
        // Without a loader there is no bitmap to fetch, so the result is dropped.
        if (FriendsActivity.getBitmapLoader(activity) == null) {
            return;
        }
        // Type 1 is handled only with error code 1; any other code for type 1 does nothing.
        if (type == 1
                && errorCode == 1) {
            Bitmap bmp = FriendsActivity.getBitmapLoader(activity).getCachedBitmap(url, 1);
            if (bmp != null) {
                // The list is searched by tag only when the adapter does not take the bitmap
                // itself, i.e. setRecognizeImage returns false.
                if (!FriendsActivity.getFriendsController(activity).setRecognizeImage(bmp, url)) {
                    HuanHuanBaseImageView iv = (HuanHuanBaseImageView) FriendsActivity.getValroniaList(activity)
                            .findViewWithTag(url);
                    if (iv != null) {
                        iv.setImageBitmap(bmp);
                        iv.setImageKey(1, url);
                    }
                    // The search list is updated only when the previous mode was 1, matching this
                    // image type, and the list is visible.
                    if (FriendsActivity.getPreviousMode(activity) == 1) {
                        if (FriendsActivity.getSearchList(activity).getVisibility() == View.VISIBLE) {
                            HuanHuanBaseImageView iView =
                                    (HuanHuanBaseImageView) FriendsActivity.getSearchList(activity).findViewWithTag(
                                            url);
                            if (iView != null) {
                                iView.setImageBitmap(bmp);
                                iView.setImageKey(1, url);
                            }
                        }
                    }
                }
            }
        } else if (type == 2) {
            // Type 2 does not check the error code and skips the controller, going straight to the
            // address book list.
            Bitmap bmp = FriendsActivity.getBitmapLoader(activity).getContactBitmap(url);
            if (bmp != null) {
                HuanHuanBaseImageView iv = (HuanHuanBaseImageView) FriendsActivity.getAddressBookList(activity)
                        .findViewWithTag(url);
                if (iv != null) {
                    iv.setImageBitmap(bmp);
                    iv.setImageKey(2, url);
                }
                // The same search-list rule as type 1, here for previous mode 2.
                if (FriendsActivity.getPreviousMode(activity) == 2) {
                    if (FriendsActivity.getSearchList(activity).getVisibility() == View.VISIBLE) {
                        HuanHuanBaseImageView iView =
                                (HuanHuanBaseImageView) FriendsActivity.getSearchList(activity).findViewWithTag(
                                        url);
                        if (iView != null) {
                            iView.setImageBitmap(bmp);
                            iView.setImageKey(2, url);
                        }
                    }
                }
            }
        }
    }

    public void onImageFailed(int type, String lid, int code) {
        FriendListHelper.onContactChanged(type, lid);
    }

}
