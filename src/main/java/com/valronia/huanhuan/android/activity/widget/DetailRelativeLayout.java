/*
 * Relative layout that carries a detail id, an update time and an offset set by its users, and can
 * stop its pressed state from reaching its children. The pressEnabled flag comes from the first
 * entry of Styleables.attrsOne in the XML attributes and defaults to true. It is read only by the
 * constructors that receive an AttributeSet.
 */
package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.Styleables;

public class DetailRelativeLayout extends RelativeLayout {
	private int detailId;
	private long updateTime = 0L;
	private int offset = 0;
	private boolean pressEnabled = true;

	public DetailRelativeLayout(Context context) {
		super(context);
	}

	public DetailRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public DetailRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.attrsOne);
		pressEnabled = attributes.getBoolean(0, true);
		attributes.recycle();
	}

	public int getDetailId() {
		return detailId;
	}

	public void setDetailId(int detailId) {
		this.detailId = detailId;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public boolean isPressEnabled() {
		return pressEnabled;
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		// When disabled, the layout itself can still be pressed, but its children no longer mirror
		// that state.
		if (pressEnabled) {
			super.dispatchSetPressed(pressed);
		}
	}
}
