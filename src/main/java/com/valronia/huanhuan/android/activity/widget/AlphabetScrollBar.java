/*
 * Vertical index strip that draws the letters A to Z plus "#" and reports the letter under the
 * user's finger. layoutLetters gives each of the 27 AlphabetIndexEntry slots its label, horizontal
 * centre and text baseline. It runs from init during construction and again from onSizeChanged
 * once the real height is known. findLetterIndex maps a touch's y-coordinate to a slot and flags
 * that slot as selected; move and up events then pass the slot's letter to the StringCallback.
 * Nothing is drawn until setBackgroundImage has supplied a drawable.
 */
package com.valronia.huanhuan.android.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AlphabetIndexEntry;
import unnamed.StringCallback;

public class AlphabetScrollBar extends View {
	private int textSize;
	private boolean smallScreen;
	private Paint normalPaint;
	private Paint highlightPaint;
	private Paint shadowPaint;
	private Drawable backgroundDrawable = null;
	private Rect clipRect = new Rect();
	private boolean pressed;
	private StringCallback listener;

	AlphabetIndexEntry[] letters = null;
	Rect bounds = null;

	public AlphabetScrollBar(Context context) {
		super(context);
		init();
	}

	/**
	 * The context must be an Activity, since its window manager is used to read the display width;
	 * a width of exactly 240 pixels switches init to the 6-pixel text size.
	 */
	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		smallScreen = false;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels == 240) {
			smallScreen = true;
		}
		init();
	}

	private void notifyLetterSelected(int index) {
		if (listener != null && letters != null) {
			// Besides out-of-range values, this also drops the -1 that findLetterIndex returns
			// when there are no letters.
			if (index >= 0 && index < 27) {
				if (letters[index] != null) {
					listener.onValue(letters[index].letter);
				}
			}
		}
	}

	private void clearLetterStates() {
		if (letters != null) {
			for (int i = 0; i < 27; i++) {
				letters[i].selected = false;
			}
		}
	}

	// Maps a touch y-coordinate to the letter above it and marks that letter as selected.
	protected int findLetterIndex(int y) {
		int index = 0;
		clearLetterStates();
		if (letters != null) {
			for (int i = 0; i < 27; i++) {
				// With baselines A=19, B=39, C=59 and textSize 14, a touch at y 30 gives 44, which
				// is not below 19 or 39 but is below 59 at i 2, so index 1, "B", is chosen; a
				// letter thus owns touches from its baseline minus textSize up to the next
				// baseline minus textSize.
				if (y + textSize < letters[i].count) {
					index = i - 1 > 0 ? i - 1 : 0;
					letters[index].selected = true;
					break;
				}
				// Any point that, after adding textSize, lies below the "#" baseline selects the
				// last slot.
				if (y + textSize > letters[26].count) {
					index = 26;
					letters[index].selected = true;
					break;
				}
			}
			// An entry flagged invisible is not highlighted, but its index is still returned and
			// reported to the listener.
			if (!letters[index].visible) {
				letters[index].selected = false;
			}
			postInvalidate();
			return index;
		}
		return -1;
	}

	protected void init() {
		textSize = smallScreen ? 6 : 14;
		if (normalPaint == null) {
			normalPaint = new Paint();
		}
		if (highlightPaint == null) {
			highlightPaint = new Paint();
		}
		if (shadowPaint == null) {
			shadowPaint = new Paint();
		}
		normalPaint.setAntiAlias(true);
		normalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		normalPaint.setTextSize(textSize);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		normalPaint.setColor(Color.WHITE);
		normalPaint.setTypeface(Typeface.MONOSPACE);
		normalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		highlightPaint.setAntiAlias(true);
		highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		highlightPaint.setTextSize(textSize);
		highlightPaint.setTextAlign(Paint.Align.CENTER);
		highlightPaint.setColor(Color.WHITE);
		highlightPaint.setTypeface(Typeface.MONOSPACE);
		highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		shadowPaint.setAntiAlias(true);
		shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		shadowPaint.setTextSize(textSize);
		shadowPaint.setTextAlign(Paint.Align.CENTER);
		shadowPaint.setColor(Color.WHITE);
		shadowPaint.setTypeface(Typeface.MONOSPACE);
		shadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		normalPaint.setAlpha(64);
		highlightPaint.setAlpha(255);
		shadowPaint.setAlpha(55);
		// At construction the view has no height yet, so the baselines computed here are replaced
		// when onSizeChanged runs layoutLetters again.
		layoutLetters();
	}

	public void setBackgroundImage(int resId, boolean clear) {
		backgroundDrawable = getContext().getResources().getDrawable(resId);
		// The new drawable is used on the next draw either way; clear only asks for that draw now.
		if (clear) {
			postInvalidate();
		}
	}

	public void setOnLetterSelectedListener(StringCallback listener) {
		this.listener = listener;
	}

	// Spreads the 27 index letters evenly over the view's height.
	protected void layoutLetters() {
		int remain;
		int step;
		if (letters == null) {
			letters = new AlphabetIndexEntry[27];
		}

		for (int i = 0; i < 27; i++) {
			if (letters[i] == null) {
				letters[i] = new AlphabetIndexEntry(this);
			}
		}

		int v = getHeight() - getPaddingTop() - getPaddingBottom();
		// The spare pixels left after dividing the height into 27 equal steps are split, with half
		// going above the first letter; a height of 550 gives step 20 and remain 5.
		remain = (int) ((v % 27) / 2);
		step = v / 27;
		letters[0].letter = "A";
		letters[1].letter = "B";
		letters[2].letter = "C";
		letters[3].letter = "D";
		letters[4].letter = "E";
		letters[5].letter = "F";
		letters[6].letter = "G";
		letters[7].letter = "H";
		letters[8].letter = "I";
		letters[9].letter = "J";
		letters[10].letter = "K";
		letters[11].letter = "L";
		letters[12].letter = "M";
		letters[13].letter = "N";
		letters[14].letter = "O";
		letters[15].letter = "P";
		letters[16].letter = "Q";
		letters[17].letter = "R";
		letters[18].letter = "S";
		letters[19].letter = "T";
		letters[20].letter = "U";
		letters[21].letter = "V";
		letters[22].letter = "W";
		letters[23].letter = "X";
		letters[24].letter = "Y";
		letters[25].letter = "Z";
		letters[26].letter = "#";
		for (int i = 0; i < 27; i++) {
			letters[i].index = i;
			letters[i].position = (int) (getRight() - getLeft()) / 2;
			// Baseline example: top padding 0, remain 5, textSize 14, step 20 puts "A" at 19 and
			// "B" at 39.
			letters[i].count = getPaddingTop() + remain + textSize + i * step;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters == null || clipRect == null || backgroundDrawable == null) {
			return;
		}
		clipRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
		// While pressed, the background is stretched over the whole canvas behind the letters,
		// which then use the fully opaque highlight paint instead of the alpha-64 normal paint.
		if (pressed) {
			backgroundDrawable.setBounds(clipRect);
			backgroundDrawable.draw(canvas);
			backgroundDrawable.setAlpha(128);
		}
		bounds = backgroundDrawable.getBounds();
		for (int i = 0; i < 27; i++) {
			canvas.drawText(letters[i].letter, letters[i].position, letters[i].count, (pressed ? highlightPaint : normalPaint));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutLetters();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			findLetterIndex((int) event.getY());
			pressed = true;
			break;
		// Only move and up events report a letter; down just highlights one and marks the strip
		// pressed.
		case MotionEvent.ACTION_UP:
			notifyLetterSelected(findLetterIndex((int) event.getY()));
			pressed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			notifyLetterSelected(findLetterIndex((int) event.getY()));
			break;
		default:
			break;
		}
		// Returning true for every action keeps the following move and up events coming to this
		// view.
		return true;
	}

}
