/*
 * Image callback for the main screen that sets a freshly loaded card image as the renderer's
 * context image.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valronia.huanhuan.android.activity.ui.MainActivity;

public class MainCardSaveCallback implements ImageLoadCallback2
{
	final MainActivity activity;
	
	public MainCardSaveCallback(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onImageLoaded(CardRenderer renderer, boolean cached, Bitmap image)
	{
		// Cached images are skipped, so only a newly loaded bitmap replaces the context image.
		if (!cached)
		{
			renderer.setContextImage(activity, image);
		}
		
	}
}
