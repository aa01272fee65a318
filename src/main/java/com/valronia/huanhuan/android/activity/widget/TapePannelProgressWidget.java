package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Level meter of the voice recording panel: a bar whose height follows the last amplitude of the
 * recorder (MediaRecorder.getMaxAmplitude, 0 to 32767).
 */
public class TapePannelProgressWidget extends View {
	private static final int MAX_AMPLITUDE = 32767;
	private int amplitude = 0;
	private final Paint trackPaint = new Paint();
	private final Paint levelPaint = new Paint();

	public TapePannelProgressWidget(Context context) {
		this(context, null);
	}

	public TapePannelProgressWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TapePannelProgressWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		trackPaint.setColor(Color.rgb(0x55, 0x55, 0x55));
		levelPaint.setColor(Color.rgb(0x8B, 0xC3, 0x4A));
	}

	public void setAmplitude(int amplitude) {
		this.amplitude = Math.max(0, Math.min(MAX_AMPLITUDE, amplitude));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		canvas.drawRect(left, top, right, bottom, trackPaint);
		int level = (bottom - top) * amplitude / MAX_AMPLITUDE;
		canvas.drawRect(left, bottom - level, right, bottom, levelPaint);
	}
}
