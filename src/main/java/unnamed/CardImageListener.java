/*
 * Takes loaded card bitmaps and passes only the reduced-size ones to the renderer as the card's
 * context image; full-size loads are ignored.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valronia.huanhuan.android.activity.ui.MycardActivity;

public class CardImageListener implements ImageLoadCallback2 {
	final MycardActivity activity;

	public CardImageListener(MycardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(CardRenderer renderer, boolean fullSize,
			Bitmap bmp) {
		if (!fullSize)
			renderer.setContextImage(activity, bmp);
	}
}
