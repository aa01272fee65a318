package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.valronia.huanhuan.android.activity.R;

/**
 * A button for alter the numbers in a NumberPicker.
 */
public class NumberPickerButton extends ImageButton {

    private NumberPicker picker;

    public NumberPickerButton(Context context) {
        super(context);
    }

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ends the picker's long-press repeat for the increment or decrement id. setPicker must be
     * called before any event reaches a button with either id.
     */
    private void endRepeat() {
        if (R.id.increment == getId()) {
            picker.stopIncrementing();
        } else if (R.id.decrement == getId()) {
            picker.stopDecrementing();
        }
    }

    /**
     * Acts on release, not on press. A cancelled gesture also ends the repeat.
     */
    private void handleTouchRelease(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            endRepeat();
        }
    }

    public void setPicker(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts on release of the center or enter key. Default key handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            endRepeat();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchRelease(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        handleTouchRelease(event);
        return super.onTrackballEvent(event);
    }

}
