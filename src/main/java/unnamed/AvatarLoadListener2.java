/*
 * Image-load callback for a friend's profile screen: when the loaded card image is local, the
 * bitmap is set on the card as its context image.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;

public class AvatarLoadListener2 implements ImageLoadCallback2 {
	final FriendsInfoActivity activity;
	
	public AvatarLoadListener2(FriendsInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onImageLoaded(CardRenderer card, boolean local, Bitmap bitmap) {
		if (local) {
			card.setContextImage(activity, bitmap);
		}
	}
}
