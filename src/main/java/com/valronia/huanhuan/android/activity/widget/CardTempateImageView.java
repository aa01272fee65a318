/*
 * Image view that can show its bitmap turned by rotationAngle and sizes itself to the bitmap's
 * shape. For any non-zero angle, onMeasure swaps the bitmap's width and height and takes the
 * rectangle AppUtils.fitRectInside returns for it as an exact size. onDraw then maps the turned
 * bitmap onto that area. A missing drawable, a non-bitmap drawable or a zero angle falls back to
 * ImageView's own measuring and drawing.
 */
package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.AppUtils;

public class CardTempateImageView extends ImageView {
	public int rotationAngle = 0;

	public CardTempateImageView(Context context) {
		super(context);
	}

	public CardTempateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardTempateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Stored only; the new angle shows on the next measure and draw pass.
	 */
	public void setRotationAngle(int degree) {
		rotationAngle = degree;
	}

	@Override
	public void finalize() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			Bitmap bitmap = null;
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();

				// A recycled bitmap is skipped entirely, since Canvas rejects drawing one.
				if (bitmap != null && bitmap.isRecycled()) {
					return;
				}
			}
			if (rotationAngle == 0 || bitmap == null) {
				super.onDraw(canvas);
			} else {
				// Draws the bitmap rotated and scaled to fill the view with swapped width and height.
				drawable.setBounds(0, 0, getWidth(), getHeight());
				Matrix matrix = new Matrix();
				canvas.save();
				// For an angle of 90, rotating about the origin puts the bitmap at x from minus
				// its height to 0 and y from 0 to its width; the rectangle-to-rectangle scale
				// stretches that to minus the view width by the view height, and this translate by
				// the view width then makes it fill the view exactly.
				canvas.translate(getWidth(), 0);
				matrix.setRotate(rotationAngle, 0, 0);
				RectF from = new RectF(0.0F, 0.0F, bitmap.getHeight(), bitmap.getWidth());
				RectF to = new RectF(0.0F, 0.0F, getWidth(), getHeight());
				Matrix trans = new Matrix();
				trans.setRectToRect(from, to, Matrix.ScaleToFit.FILL);
				canvas.concat(trans);
				canvas.drawBitmap(bitmap, matrix, null);
				canvas.restore();
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int specHeight = MeasureSpec.getSize(heightMeasureSpec);
		final int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);

		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					// Width is taken from the spec size whatever its mode; height falls back to
					// the bitmap's own height when the parent leaves it unspecified.
					final int drawableWidth = specWidth;
					final int drawableHeight = specHeightMode == MeasureSpec.UNSPECIFIED ? bitmap.getHeight() : specHeight;
					final Rect spec = new Rect(0, 0, drawableWidth, drawableHeight);
					final Rect drawableSource;
					if (rotationAngle == 0) {
						drawableSource = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
					} else {
						drawableSource = new Rect(0, 0, bitmap.getHeight(), bitmap.getWidth());
					}
					final Rect drawableDestination = AppUtils.fitRectInside(drawableSource, spec);
					final int width = drawableDestination.width();
					final int height = drawableDestination.height();
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
