package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to a percentage (0 to 100), e.g. the completeness of the profile.
 */
public class CustomProgressBar extends View {
	private int percent = 0;
	private final Paint trackPaint = new Paint();
	private final Paint barPaint = new Paint();

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		trackPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		barPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
	}

	/**
	 * Values outside 0 to 100 are clamped.
	 */
	public void setPercent(int percent) {
		this.percent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		canvas.drawRect(left, top, right, bottom, trackPaint);
		canvas.drawRect(left, top, left + (right - left) * percent / 100, bottom, barPaint);
	}
}
