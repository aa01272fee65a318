/*
 * Guesses soft-keyboard visibility from height changes of this layout and reports each guess to a
 * DetailsPanelCallback.
 */
package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.DetailsPanelCallback;

public class InputModeRelativeLayout extends RelativeLayout
{
    private DetailsPanelCallback listener;
    /**
     * Updated only while a listener is set, so it stays false otherwise.
     */
    private boolean keyboardVisible;
    public InputModeRelativeLayout(Context context)
    {
        super(context);
        listener = null;
        keyboardVisible = false;
    }


    public InputModeRelativeLayout(Context context, AttributeSet attr)
    {
        super(context, attr);
        listener = null;
        keyboardVisible = false;
    }

    public InputModeRelativeLayout(Context context, AttributeSet attr, int defStyleArr)
    {
        super(context, attr, defStyleArr);
        listener = null;
        keyboardVisible = false;
    }

    public void setOnKeyboardVisibilityListener(DetailsPanelCallback detailsListener)
    {
        listener = detailsListener;
    }

    public boolean isKeyboardVisible()
    {
        return keyboardVisible;
    }

    public void offsetLeftAndRight (int offset)
    {
        super.offsetLeftAndRight(offset);
    }

    public void offsetTopAndBottom (int offset)
    {
        super.offsetTopAndBottom(offset);
    }


    /**
     * Example: a height change from 800 to 500 (drop of 300) marks the keyboard as shown. A change
     * of 50 or less in either direction leaves the flag and the listener untouched.
     */
    protected void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if( null != listener)
        {
            // a height drop of more than 50px means the soft keyboard is shown
            if ( oldh - h  > 50)
            {
                keyboardVisible = true;
                listener.onInputModeChanged(true);
            }
            else if( h - oldh > 50)
            {
                keyboardVisible = false;
                listener.onInputModeChanged(false);
            }
        }
    }
}
