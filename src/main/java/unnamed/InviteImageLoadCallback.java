/*
 * Pushes newly loaded avatars into visible rows of the invite screen. Type 1 targets the friend
 * invite list and type 3 the conference invite list. In both cases the row image is found by a
 * view tag equal to the image id, and the bitmap comes from the activity's avatar loader. Other
 * types and load failures are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class InviteImageLoadCallback implements ImageLoadCallback {

	final InviteMessageActivity	activity;
	
	/**
	 * Get a new instance of InviteImageLoadCallback.
	 *
	 */
	public InviteImageLoadCallback(InviteMessageActivity activity) {
		this.activity = activity;
	}
	
	public void onImageFailed(int storeType, String id, int op) {
	}

	public void onImageLoaded(int storeType, String id, int op) {
		// friend avatar
		if(storeType == 1) {
			if(AppUtils.isBlank(id)) {
				return;
			}
			
			ListView lv2 = (ListView)this.activity.findViewById(R.id.ListView_Invite_Message);
			if(lv2 == null) {
				return;
			}
			
			// A null here means no visible row holds this id, so nothing is redrawn.
			HuanHuanBaseImageView iv = (HuanHuanBaseImageView)lv2.findViewWithTag(id);
			if(iv == null) {
				return;
			}
			
			Bitmap b = 
				InviteMessageActivity.getAvatarLoader(this.activity).loadSelfPhoto(
						id, 1);
			// The bitmap is set even when it is null, which clears the view, but the key is
			// recorded only for a real bitmap.
			iv.setImageBitmap(b);
			if(b != null) {
				iv.setImageKey(1, id);
			}
		}
		
		// conference avatar
		if(storeType == 3) {
			if(AppUtils.isBlank(id)) {
				return;
			}
			
			ListView lv2 = (ListView)this.activity.findViewById(R.id.ListView_Conference_Invite_Message);
			HuanHuanBaseImageView iv = (HuanHuanBaseImageView)lv2.findViewWithTag(id);
			if(iv == null) {
				return;
			}
			
			Bitmap b = InviteMessageActivity.getAvatarLoader(this.activity).getConferenceCached(id);
			if(b != null) {
				iv.setImageBitmap(b);
				iv.setImageKey(3, id);
			} else {
				iv.setImageBitmap(null);
			}
		}
	}

}
