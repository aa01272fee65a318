/*
 * Decodes image files into bitmaps bounded by a minimum side and a pixel count. The EXIF thumbnail
 * is used when it comes out at least as wide as the sampled full image. The result is then rotated
 * by the EXIF orientation and optionally rescaled. loadBitmap drives the path: decodeBitmap first,
 * a file-descriptor decode as fallback, then rotateBitmap and scaleBitmap. calculateSampleSize
 * picks the sample size, and computeSampleSize rounds it to a power of two up to 8 and to a
 * multiple of 8 above that.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils
{
	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels)
	{
		// Rounding examples: 3 becomes 4, 8 stays 8, 9 becomes 16, 13 becomes 16.
		int initialSize = calculateSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8)
		{
			roundedSize = 1;
			while (roundedSize < initialSize)
			{
				roundedSize <<= 1;
			}
		} else
		{
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}
	
	public static int readRotation(String path)
	{
		// Returns 0 for a null path, an unreadable file, a missing tag or any orientation other
		// than the three plain rotations, so mirrored orientations get no rotation.
		if (path == null)
		{
			return 0;
		}

		ExifInterface exif = null;
		try
		{
			exif = new ExifInterface(path);
		} catch (IOException e)
		{
			exif = null;
		}

		if (exif != null)
		{
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1)
			{
				switch (orientation)
				{
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				}
			}
		}
		
		return 0;
	}

	public static Bitmap rotateBitmap(Bitmap source, int rotation)
	{
		if (rotation == 0 || source == null)
		{
			return source;
		}

		final Matrix matrix = new Matrix();
		matrix.setRotate(rotation, source.getWidth() / 2f, source.getHeight() / 2f);

		try
		{
			Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
					matrix, true);
			// The source is recycled only when a different bitmap came back; on OutOfMemoryError
			// the unrotated source is returned intact.
			if (source != bitmap)
			{
				source.recycle();
				source = null;

				return bitmap;
			}
		} catch (OutOfMemoryError exception)
		{
			return source;
		}
		
		return source;
	}

	/**
	 * The input bitmap is recycled unless it is itself returned; use only the result.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, int options)
	{
		if (bitmap == null)
		{
			return null;
		}

		// The filter flag is false, so scaling is unfiltered; the result has exactly the given
		// size whatever the source aspect ratio.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		if (scaledBitmap != bitmap)
		{
			bitmap.recycle();
		}
		bitmap = null;

		return scaledBitmap;
	}
	
	public static Bitmap loadBitmap(String cacheFile, int extData)
	{
		if (cacheFile == null)
		{
			return null;
		}

		int rotation = readRotation(cacheFile);
		
		// Mode 1 bounds the decode at a 320 px minimum side and 196608 pixels (512x384); any other
		// mode uses 96 px and 16384 pixels (128x128).
		int maxWidth = extData == 1 ? 320 : 96;
		int maxHeight = extData == 1 ? 196608 : 16384;

		ImageHolder2 imageData = new ImageHolder2();
		BitmapUtils.decodeBitmap(cacheFile, maxWidth, maxHeight, imageData);
		Bitmap bitmap = imageData.bitmap;

		// Fallback when decodeBitmap gave nothing: bounds are read first, then a sampled ARGB_8888
		// decode; a cancelled or unreadable header returns null before rotation.
		if (bitmap == null)
		{
			FileDescriptor fileDescriptor;
			FileInputStream is = null;
			try
			{
				is = new FileInputStream(cacheFile);
				fileDescriptor = is.getFD();

				BitmapFactory.Options options = new BitmapFactory.Options();

				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFileDescriptor(fileDescriptor, null,
						options);

				if (options.mCancel || options.outWidth == -1
						|| options.outHeight == -1) {
					return null;
				}

				options.inSampleSize = BitmapUtils.computeSampleSize(options, maxWidth, maxHeight);
				options.inJustDecodeBounds = false;

				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
			} catch (Exception ex)
			{
				bitmap = null;
			} finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					} catch (IOException e)
					{
					}
				}
			}
		}

		bitmap = rotateBitmap(bitmap, rotation);

		// Modes 3 and 1000 force a fixed output size after rotation, 96x96 and 270x72.
		if (extData == 3)
		{
			bitmap = scaleBitmap(bitmap, 96, 96, 2);
		} else if (extData == 1000)
		{
			bitmap = scaleBitmap(bitmap, 270, 72, 2);
		}

		return bitmap;
	}

	/**
	 * Sets only imageHolder.bitmap when decoding the full file; data, width and height are filled
	 * only when the EXIF thumbnail is used. A null path, or OutOfMemoryError while reading bounds,
	 * leaves the holder untouched.
	 */
	public static void decodeBitmap(String cacheFile, int maxWidth, int maxHeight,
			ImageHolder2 imageHolder)
	{
		if (cacheFile == null)
		{
			return;
		}
		
		byte[] imageData = null;
		ExifInterface exif = null;
		try
		{
			exif = new ExifInterface(cacheFile);
		} catch (IOException ex)
		{
			exif = null;
		}

		if (exif != null)
		{
			imageData = exif.getThumbnail();
		}

		BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
		BitmapFactory.Options bmpHeader = new BitmapFactory.Options();

		int embedWidth = 0;
		if (imageData != null)
		{
			bmpHeader.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imageData, 0, imageData.length, bmpHeader);
			bmpHeader.inSampleSize = computeSampleSize(bmpHeader, maxWidth,
					maxHeight);

			// The thumbnail's width after its own sampling, compared below with the sampled width
			// of the full file.
			embedWidth = bmpHeader.outWidth / bmpHeader.inSampleSize;
		}

		bmpOptions.inJustDecodeBounds = true;
		try
		{
			BitmapFactory.decodeFile(cacheFile, bmpOptions);
		} catch (OutOfMemoryError ex)
		{
			ex.printStackTrace();
			return;
		}

		bmpOptions.inSampleSize = computeSampleSize(bmpOptions, maxWidth, maxHeight);

		int sourceWidth = bmpOptions.outWidth / bmpOptions.inSampleSize;

		// The full file wins when there is no thumbnail or the thumbnail is narrower: a 160x120
		// thumbnail samples at 1 (160 px), while a 4000x3000 file with 320 and 196608 samples at
		// 16 (250 px), so the file is decoded.
		if (imageData == null || embedWidth < sourceWidth)
		{
			bmpOptions.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeFile(cacheFile, bmpOptions);
			imageHolder.bitmap = bitmap;
		} else
		{
			// The holder records the thumbnail's unsampled bounds even though the bitmap is
			// decoded with its sample size.
			int finalWidth = bmpHeader.outWidth;
			int finalHeight = bmpHeader.outHeight;

			bmpHeader.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, bmpHeader);
			imageHolder.bitmap = bitmap;
			if (imageHolder.bitmap != null)
			{
				imageHolder.data = imageData;
				imageHolder.width = finalWidth;
				imageHolder.height = finalHeight;
			}
		}
	}
	
	/**
	 * lowerBound is the smallest sample keeping the pixel count within maxNumOfPixels, and
	 * upperBound the largest keeping both sides at least minSideLength; -1 disables either. For
	 * 4000x3000 with 320 and 196608, lowerBound is ceil(sqrt(61.04)) = 8 and upperBound is min(12,
	 * 9) = 9. Since upperBound is not below lowerBound and a side is given, 9 is returned, which
	 * computeSampleSize rounds to 16.
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels)
	{
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
				.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound)
		{
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1))
		{
			return 1;
		} else if (minSideLength == -1)
		{
			return lowerBound;
		} else
		{
			return upperBound;
		}
	}
}
