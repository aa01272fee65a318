/*
 * Handles the share list's footer and its per-row delete buttons by editing the global share
 * bucket cache and then asking the controller to refresh.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;

class ShareFootClickListener implements View.OnClickListener {
	
	final ShareListController controller;
	
	ShareFootClickListener(ShareListController controller) {
		super();
		this.controller = controller;
	}
	
	@Override
	public void onClick(View v) {
		BitmapBucketCache cache = null;
		switch(v.getId()) {
		case R.id.RelativeLayout_Share_Foot_View:
		{
			// When the manager or its cache is missing, nothing changes and no refresh is queued.
			GlobalManager mgr = GlobalManager.getInstance();
			if(null != mgr) {
				cache =	mgr.getShareBuckets();
			}
			
			if(null != cache) {
				// A footer tap empties the whole bucket for the controller's share type; a type
				// other than 1, 2 or 3 clears nothing but still refreshes.
				switch(controller.shareType) {
				case 2:
					cache.recycleBucket(2);
					break;
				case 1:
					cache.recycleBucket(1);
					break;
				case 3:
					cache.recycleBucket(3);
					break;
				}
				controller.refresh();
			}
		}
			break;
		case R.id.ImageButton_Photo_Item_Delete:
		{
			GlobalManager mgr = GlobalManager.getInstance();
			if(null != mgr) {
				cache =	mgr.getShareBuckets();
			}
			
			if(null != cache) {
				// Each delete button carries its row's item name as the tag, set in
				// ShareListController. The buckets are 2 for photos, 1 for contacts and 3 for
				// music.
				cache.removeItem(2, (String)v.getTag());
				controller.refresh();
			}
		}
			break;
		case R.id.ImageButton_Contact_Item_Delete:
		{
			GlobalManager mgr = GlobalManager.getInstance();
			if(null != mgr) {
				cache =	mgr.getShareBuckets();
			}
			
			if(null != cache) {
				cache.removeItem(1, (String)v.getTag());
				controller.refresh();
			}
		}
			break;
		case R.id.ImageButton_Music_Item_Delete:
		{
			GlobalManager mgr = GlobalManager.getInstance();
			if(null != mgr) {
				cache =	mgr.getShareBuckets();
			}
			
			if(null != cache) {
				cache.removeItem(3, (String)v.getTag());
				controller.refresh();
			}
		}
			break;
		}
	}
}
