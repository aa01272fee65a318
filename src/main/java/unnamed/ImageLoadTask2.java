/*
 * Loads one bitmap off the main thread and delivers it to its owner. doWork picks the source by
 * task type: types 5 and 6 decode the file path directly, and type 4 looks the path up as an audio
 * title key and decodes its album art scaled to the owner's album size. Other types leave the
 * bitmap null. onFinished then recycles the result if the owner was released, or else posts it as
 * a CachedBitmap in a message whose what equals the task type, and finally destroys the task.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.File;

/**
 * ImageLoadTask2 loads a bitmap from a file or from the album art of an audio
 * file and hands it to the owner's handler.
 */
class ImageLoadTask2 extends CancellableWorker {

	private int taskType = 0;

	Bitmap bitmap = null;

	final BitmapLoader owner;

	private String filePath;

	/**
	 * data is kept for the CachedBitmap sent in onFinished.
	 */
	public ImageLoadTask2(BitmapLoader cache, int type, String file, String data) {

		this.owner = cache;
		this.taskType = type;
		this.filePath = file;

		setData(data);
	}

	private void decodeFromFile() {
		try {
			bitmap = BitmapFactory.decodeFile(filePath);
		} catch (OutOfMemoryError ex) {
			// the bitmap stays empty
		}
	}

	private void loadFromMediaStore() {
		try {

			Cursor cursor = AppUtils.queryAudioByTitleKey(
					owner.context, filePath);
			if (cursor != null) {

				int albumIndex = cursor.getColumnIndexOrThrow(
						"album_id");

				int albumId = cursor.getInt(albumIndex);

				String albumArt = AppUtils.getAlbumArtPath(
						owner.context, albumId);

				// Album art is skipped when the owner's album width is not positive, which leaves
				// bitmap null.
				if (albumArt != null && owner.musicAlbumWidth > 0) {

					BitmapFactory.Options opts = new BitmapFactory.Options();

					// The first pass reads only the image size. The sample size computed from it
					// lets the second pass decode a reduced image before the exact scale to the
					// album size, which limits memory for large covers.
					opts.inJustDecodeBounds = true;

					try {

						BitmapFactory.decodeFile(albumArt, opts);

						opts.inSampleSize = AppUtils
								.calculateInSampleSize(opts,
										owner.musicAlbumWidth,
										owner.musicAlbumHeight, false);

						opts.inJustDecodeBounds = false;
						Bitmap bmp2 = BitmapFactory.decodeFile(
								albumArt, opts);
						if (bmp2 != null)
							bitmap = AppUtils.scaleBitmap(bmp2, owner.musicAlbumWidth, owner.musicAlbumHeight, true);

					} catch (OutOfMemoryError ex) {
						ex.printStackTrace();
					}
				}

				cursor.close();

			} else {
				// When the query returns no cursor, a MediaScanner is created for the file, with
				// the owner's default source as its listener.
				File page = new File(filePath);

				MediaScanner ms = new MediaScanner(owner.context, page);
				ms.setListener(owner.defaultSource);
			}

		} catch (OutOfMemoryError ex) {
		}
	}


	@Override
	protected void onFinished() {

		super.onFinished();
		if (owner.released) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		} else {
			Message msg = new Message();

			msg.what = taskType;
			msg.obj = new CachedBitmap(owner, bitmap, getData(),
					2);

			owner.handler.sendMessage(msg);
		}

		destroy();
	}

	@Override
	protected void doWork() {

		switch (taskType) {

		case 5:
		case 6:

			decodeFromFile();
			break;

		case 4:
			loadFromMediaStore();
			break;
		}
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();

		if (!owner.released && bitmap!= null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

	}
}
