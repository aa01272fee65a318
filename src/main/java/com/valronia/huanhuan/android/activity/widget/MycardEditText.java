/*
 * An EditText that passes itself and the new text to an optional TextSetListener after every text
 * change.
 */
package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.TextSetListener;

public class MycardEditText extends EditText{
    private TextSetListener textChangedListener;
    public MycardEditText(Context context) {
        super(context);
    }

    public MycardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MycardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextChangedListener(TextSetListener listener) {
        textChangedListener = listener;
    }

    /**
     * Runs on every change, including programmatic ones. The null check lets changes pass while no
     * listener is set.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if( null != textChangedListener)
        {
            textChangedListener.onSetText(this,text);
        }
    }
}
