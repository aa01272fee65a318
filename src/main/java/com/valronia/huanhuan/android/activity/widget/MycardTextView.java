/*
 * A TextView subclass whose overrides all delegate straight to TextView, so it behaves like a
 * plain TextView.
 */
package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MycardTextView extends TextView {
    public MycardTextView(Context context) {
        super(context);
    }

    public MycardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MycardTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas c)
    {
        super.onDraw(c);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns TextView's result unchanged, which keeps its decision on whether the current draw
     * pass goes ahead.
     */
    public boolean onPreDraw()
    {
        return super.onPreDraw();
    }

    /**
     * Passing the flag through keeps TextView's own horizontal scrolling behaviour.
     */
    public void setHorizontallyScrolling(boolean whether)
    {
        super.setHorizontallyScrolling(whether);
    }
}
