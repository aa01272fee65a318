package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.BitmapLoader;
import unnamed.CachedBitmap;
import unnamed.GlobalManager;

/**
 * ImageView that shows a bitmap of the BitmapLoader cache. setImageKey names the cache entry
 * (category 1 to 6 and the unprefixed key) of the bitmap just set, and the view holds a reference
 * on that entry until its image changes, so the cache does not recycle a bitmap on screen.
 */
public class HuanHuanBaseImageView extends ImageView {
	private CachedBitmap entry = null;
	private boolean touchEnabled = true;

	public HuanHuanBaseImageView(Context context) {
		super(context);
	}

	public HuanHuanBaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HuanHuanBaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Called right after the bitmap of the cache entry (type, key) was set on this view.
	 */
	public void setImageKey(int type, String key) {
		releaseImageKey();
		GlobalManager manager = GlobalManager.getInstance();
		BitmapLoader loader = manager != null ? manager.getBitmapLoader() : null;
		if (loader != null && key != null) {
			entry = loader.getEntry(key, type);
			if (entry != null) {
				entry.acquire();
			}
		}
	}

	/**
	 * Gives up the reference on the cache entry shown so far.
	 */
	public void releaseImageKey() {
		if (entry != null) {
			entry.release();
			entry = null;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		releaseImageKey();
		super.setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		releaseImageKey();
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		releaseImageKey();
		super.setImageResource(resId);
	}

	/**
	 * With touch disabled the view takes no touch events, so they go to its parent.
	 */
	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
