/*
 * When a downloaded photo is ready, finds the list row image tagged with its cache name and shows
 * the bitmap that the social data manager loads for it. Failed loads are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class ImageLoadListener2 implements ImageLoadCallback
{
	final IndirectFriendActivity activity;

	public ImageLoadListener2(IndirectFriendActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onImageFailed(int protocol, String cacheName, int type){}
	
	@Override
	public void onImageLoaded(int protocol, String cacheName, int type)
	{
		// Only protocol 1 with type 1 is handled; any other load does nothing here.
		if(protocol == 1 && type == 1)
		{
			if(!AppUtils.isBlank(cacheName))
			{
				ListView list = (ListView) activity.findViewById(R.id.ListView_Indirect_Friends);
				if(list != null)
				{
					// Rows scrolled off screen have no view with this tag, so nothing is set for
					// them.
					HuanHuanBaseImageView downloadImage = (HuanHuanBaseImageView) list.findViewWithTag(cacheName);
					if(downloadImage != null)
					{
						Bitmap custom = IndirectFriendActivity.getSocialDataManager(activity).loadSelfPhoto(cacheName, 1);

						if(custom != null)
						{
							downloadImage.setImageBitmap(custom);
							// Records which image key the view now shows.
							downloadImage.setImageKey(1, cacheName);
						}
					}
				}
			}
		}
	}
}
