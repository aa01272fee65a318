/*
 * Puts a newly loaded conference image into each matching row of both conference lists on the
 * activity. Only category 3 with a non-blank address is handled. Rows are found by a tag equal to
 * the address, and the bitmap is read from the activity's data observer cache rather than passed
 * in. Failed loads are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MyConferenceActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class ConferenceImageListener3 implements ImageLoadCallback {

	
	final MyConferenceActivity activity;
	
	public ConferenceImageListener3(MyConferenceActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onImageFailed(int category, String address, int width) {
		
	}

	@Override
	public void onImageLoaded(int category, String address, int width) {
		
		if((category == 3) && (!AppUtils.isBlank(address))){
			
			ListView previous_list = (ListView) activity.findViewById(R.id.ListView_MyConference_Previous);
			ListView future_list = (ListView) activity.findViewById(R.id.ListView_MyConference_Future);
			HuanHuanBaseImageView avatarView = (HuanHuanBaseImageView) previous_list.findViewWithTag(address);
			// The bitmap is read once and used for both lists. A null bitmap still clears the
			// row's image, but the image key is set only for a real bitmap.
			Bitmap avatar = MyConferenceActivity.getDataObserver(activity).getConferenceCached(address);
			if (avatarView != null) {
				
				avatarView.setImageBitmap(avatar);
				if(avatar != null)
					avatarView.setImageKey(3, address);
			}
			
			avatarView = (HuanHuanBaseImageView) future_list.findViewWithTag(address);
			
			if (avatarView != null) {
				
				avatarView.setImageBitmap(avatar);
				if(avatar != null)
					avatarView.setImageKey(3, address);
			}
		}		
		
	}
}
