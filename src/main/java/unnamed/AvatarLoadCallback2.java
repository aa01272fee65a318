/*
 * Reacts to finished image loads on the friend-info screen. When a kind-1 image for the shown
 * account arrives, it fetches the bitmap, puts it in the avatar view with its key and then shows
 * the card. Failed loads are ignored.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class AvatarLoadCallback2 implements ImageLoadCallback {

	final FriendsInfoActivity activity;
	public AvatarLoadCallback2(FriendsInfoActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public void onImageLoaded(int absId, String absName, int op) {
		// Without a loader there is nothing to fetch from, so the callback does nothing.
		if (FriendsInfoActivity.getAvatarLoader(activity) == null) return;
        // A null name is rejected first, then only kind-1 images whose name matches the shown
        // account pass; all other loads are dropped silently.
        if (absName != null && absId == 1 
        		&& AppUtils.equalsNullSafe(absName,FriendsInfoActivity.getAccountName(activity))) {
        	Bitmap bmp = FriendsInfoActivity.getAvatarLoader(activity).loadSelfPhoto(FriendsInfoActivity.getAccountName(activity),2);
         	
            HuanHuanBaseImageView iView = (HuanHuanBaseImageView)activity.findViewById(R.id.ImageView_Myinfo_Avatar);
            
            if (bmp != null ) {
            	if (iView != null) {
            		iView.setBackgroundResource(R.drawable.mycard_photo_item_unedit);
            		iView.setImageBitmap(bmp);
            		iView.setImageKey(1,FriendsInfoActivity.getAccountName(activity));
            	}
            }
            
            // The card is shown even when the bitmap or the view is missing, so the screen still
            // appears without a photo.
            FriendsInfoActivity.showCardFor(activity);
        }
	}

	@Override
	public void onImageFailed(int absId, String absName, int state) {}

}
