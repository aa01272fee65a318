package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.valronia.huanhuan.android.activity.ui.FriendsActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

/**
 * Pushes loaded images into the friends screen: type 1 goes to the friends list, type 2 to the
 * contacts list, and both go to a visible search list of the same category.
 */
public class FriendsImageListener implements ImageLoadListener {
    final FriendsActivity activity;

    public FriendsImageListener(FriendsActivity activity) {
        this.activity = activity;
    }

    public void onImageLoaded(int type, String url,
                  int errorCode) {
        // Without an image loader the result is dropped.
        if (FriendsActivity.getImageLoader(activity) == null) {
            return;
        }
        // Type 1 is applied only when errorCode is 1; type 2 ignores errorCode.
        if (type == 1
                && errorCode == 1) {
            Bitmap bmp = FriendsActivity.getImageLoader(activity).getCachedBitmap(url, 1);
            if (bmp != null) {
                // The list is searched by tag only when the adapter does not take the bitmap
                // itself, i.e. setItemBitmap returns false.
                if (!FriendsActivity.getFriendsAdapter(activity).setItemBitmap(bmp, url)) {
                    HuanHuanBaseImageView iv = (HuanHuanBaseImageView) FriendsActivity.getFriendsListView(activity)
                            .findViewWithTag(url);
                    if (iv != null) {
                        iv.setImageBitmap(bmp);
                        iv.setImageSource(1, url);
                    }
                    // The search list is updated only when it is visible and its category matches
                    // the image type.
                    if (FriendsActivity.getSearchCategory(activity) == 1) {
                        if (FriendsActivity.getSearchListView(activity).getVisibility() == View.VISIBLE) {
                            HuanHuanBaseImageView iView =
                                    (HuanHuanBaseImageView) FriendsActivity.getSearchListView(activity).findViewWithTag(
                                            url);
                            if (iView != null) {
                                iView.setImageBitmap(bmp);
                                iView.setImageSource(1, url);
                            }
                        }
                    }
                }
            }
        } else if (type == 2) {
            Bitmap bmp = FriendsActivity.getImageLoader(activity).getLocalBitmap(url);
            if (bmp != null) {
                HuanHuanBaseImageView iv = (HuanHuanBaseImageView) FriendsActivity.getContactsListView(activity)
                        .findViewWithTag(url);
                if (iv != null) {
                    iv.setImageBitmap(bmp);
                    iv.setImageSource(2, url);
                }
                if (FriendsActivity.getSearchCategory(activity) == 2) {
                    if (FriendsActivity.getSearchListView(activity).getVisibility() == View.VISIBLE) {
                        HuanHuanBaseImageView iView =
                                (HuanHuanBaseImageView) FriendsActivity.getSearchListView(activity).findViewWithTag(
                                        url);
                        if (iView != null) {
                            iView.setImageBitmap(bmp);
                            iView.setImageSource(2, url);
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed load is passed to FriendListHelper with its type and lid.
     */
    public void onLoadFailed(int type, String lid, int code) {
        FriendListHelper.onContactChanged(type, lid);
    }

}
