/*
 * Handles BitmapLoader result messages on the handler's thread: what 9 loads a music album by
 * path, and other codes clear the pending request, cache the bitmap when one is present, and
 * report the result through BitmapLoader.dispatchResult.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
	final BitmapLoader owner;

	ImageHandler(BitmapLoader bitmaploader) {
		super();
		owner = bitmaploader;
	}

	public void handleMessage(Message message) {
		if (message.what == 9) {
			String albumPath = (String) message.obj;
			if (albumPath != null)
				owner.loadMusicAlbum(albumPath, albumPath);
			return;
		}
		boolean entry = message.obj != null;
		CachedBitmap bitmapInfo = entry ? (CachedBitmap) message.obj : null;
		String imageKey = bitmapInfo != null ? bitmapInfo.path : null;
		if (imageKey != null)
			owner.pendingRequests.remove(imageKey);
		// Codes 2 to 6 keep their own cache type, and any other code falls back to type 1.
		int cacheType = 1;
		switch (message.what) {
		default:
			break;
		case 2: // '\002'
			cacheType = 2;
			break;
		case 3: // '\003'
			cacheType = 3;
			break;
		case 4: // '\004'
			cacheType = 4;
			break;
		case 5: // '\005'
			cacheType = 5;
			break;
		case 6: // '\006'
			cacheType = 6;
			break;
		}
		// Code 4 is cached even without a bitmap, and even with a null key.
		if (bitmapInfo != null && bitmapInfo.bitmap != null
				|| message.what == 4)
			owner.putEntry(imageKey, bitmapInfo, cacheType);
		String strippedKey = owner.stripKeyPrefix(imageKey, cacheType);
		// The position defaults to 1 when no CachedBitmap came with the message.
		int position = bitmapInfo != null ? bitmapInfo.position : 1;
		BitmapLoader.dispatchResult(owner, cacheType, strippedKey, entry, position);
	}
}
