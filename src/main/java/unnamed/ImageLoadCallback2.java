/*
 * Callback told when a CardRenderer's image load ends, with a flag and the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public abstract interface ImageLoadCallback2
{
	public abstract void onImageLoaded(CardRenderer paramCardRenderer, boolean paramBoolean, Bitmap paramBitmap);
}
