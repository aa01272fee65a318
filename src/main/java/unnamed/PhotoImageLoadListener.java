/*
 * Puts the popup's photo into its ImageView once the loader reports it loaded. Only accessor 1
 * with style 1 is handled. The bitmap is fetched again from photoLoader by URL and set only while
 * the popup's content view exists. Failed loads are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.valronia.huanhuan.android.activity.R;

class PhotoImageLoadListener implements ImageLoadCallback
{
	final ShakeMatchPopup controller;

	PhotoImageLoadListener(ShakeMatchPopup controller)
	{
		this.controller=controller;
	}
	@Override
	public void onImageLoaded(int accessorId, String url, int style){
		if(accessorId==1 && style==1)
		{
			if(controller.photoLoader==null)
				return;
			Bitmap photo= controller.photoLoader.loadImage(url, 1, null, null);
			if(controller.contentView!=null)
			{
				((ImageView)controller.contentView.findViewById(R.id.ImageView_Photo)).setImageBitmap(photo);
			}
		}
	}
	@Override
	public void onImageFailed(int accessorId, String url, int errorId){
	}
}
