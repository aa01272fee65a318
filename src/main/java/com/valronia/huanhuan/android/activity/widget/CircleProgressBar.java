/*
 * Image view that reveals its image as a pie slice proportional to progress out of max, growing
 * clockwise from the top. Each draw paints the background drawable and draws the slice into a
 * reused black mask bitmap. It then keeps only the image pixels under that mask in a second reused
 * bitmap and paints the result. Both bitmaps are created on the first draw at the view's size at
 * that moment. The background and the image must each be a BitmapDrawable or null for the casts to
 * hold.
 */
package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleProgressBar extends ImageView {
	private RectF bounds;
	private int progress = 0;
	private int max = 100;
	private int lastProgress = -1;
	private Bitmap maskBitmap = null;
	private Bitmap resultBitmap = null;

	public CircleProgressBar(Context paramContext) {
		super(paramContext);
	}

	public CircleProgressBar(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public CircleProgressBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public void setProgress(int paramInt) {
		// Negatives become 0, but there is no upper clamp; a value above max gives a sweep over
		// 360, which drawArc draws as a full circle.
		this.progress = (paramInt < 0 ? 0 : paramInt);
		invalidate();
	}

	public void setMax(int max) {
		// Values of 0 or less are ignored, so max stays positive for the division in onDraw.
		if (max > 0) {
			this.max = max;
		}
	}

	@Override
	public void finalize() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		if (maskBitmap == null) {
			// The arc's box is width by width, a square at the top left.
			bounds = new RectF(0, 0, width, width);
			maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		if (resultBitmap == null) {
			resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		if (lastProgress != progress) {
			lastProgress = progress;
		}

		// The sweep is computed in integers before the division, so 33 of 100 gives 11880 / 100 =
		// 118 degrees.
		if (maskBitmap != null) {
			// Pie-shaped mask covering the current progress, starting at the top.
			float sweep = 360 * progress / max;
			maskBitmap.eraseColor(Color.TRANSPARENT);
			Canvas localCanvasForMask = new Canvas(maskBitmap);
			Paint maskPaint = new Paint();
			maskPaint.setColor(Color.BLACK);
			localCanvasForMask.drawArc(bounds, 270, sweep, true, maskPaint);
			localCanvasForMask.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			BitmapDrawable backgoundDrawable = (BitmapDrawable) getBackground();
			if (backgoundDrawable != null) {
				backgoundDrawable.setBounds(0, 0, width, height);
				backgoundDrawable.draw(canvas);
			}

			resultBitmap.eraseColor(Color.TRANSPARENT);
			Canvas localCanvasForResult = new Canvas(resultBitmap);
			BitmapDrawable drawable = (BitmapDrawable) getDrawable();
			if (drawable != null) {
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null && (!bitmap.isRecycled()) && resultBitmap != null && (!resultBitmap.isRecycled())) {

					// Keep only the part of the image that lies inside the mask.
					localCanvasForResult.drawBitmap(maskBitmap, 0.0F, 0.0F, null);
					// SRC_IN keeps each image pixel only where the mask already drawn here is
					// opaque, at its unscaled position from the top left.
					maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					localCanvasForResult.drawBitmap(bitmap, 0.0F, 0.0F, maskPaint);
					localCanvasForResult.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
					maskPaint.setXfermode(null);
					canvas.drawBitmap(resultBitmap, 0.0F, 0.0F, null);
				}
			}
		}
	}

}
