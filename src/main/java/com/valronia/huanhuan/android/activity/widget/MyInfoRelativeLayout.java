/*
 * Paints up to three images over the layout's normal content: a top image at the origin, a bottom
 * image at the far end, and a middle image stretched between them. By default they stack
 * vertically; the mirrored attribute lays them out horizontally instead. They are drawn in the
 * order top, bottom, middle.
 */
package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.Styleables;

public class MyInfoRelativeLayout extends RelativeLayout
{
    private boolean mirrored = false;
    private Drawable topDrawable = null;
    private Drawable middleDrawable = null;
    private Drawable bottomDrawable = null;

    public MyInfoRelativeLayout(Context context)
    {
        super(context);
    }

    public MyInfoRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MyInfoRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        // Indexes 0 to 2 hold the top, middle and bottom drawables and index 3 the mirrored flag.
        // The one-argument constructor skips this, so that view draws no images.
        TypedArray arr = context.obtainStyledAttributes(attrs, Styleables.attrsFour );

        mirrored = arr.getBoolean(3, false);

        topDrawable = arr.getDrawable(0);
        middleDrawable = arr.getDrawable(1);
        bottomDrawable = arr.getDrawable(2);
        arr.recycle();
    }

    public void draw(Canvas canvas)
    {
        // The normal drawing runs first, so the images appear on top of the children.
        super.draw(canvas);

        if( null != topDrawable || null != middleDrawable || null != bottomDrawable)
        {
            int width = this.getWidth();
            int height = this.getHeight();

            int topImageWidth = 0;
            int topImageHeight = 0;
            if(null != topDrawable)
            {
                // params the top image
                if( topDrawable != null)
                {
                    // The cast expects a BitmapDrawable; any other drawable type throws a
                    // ClassCastException. Bounds are the bitmap's pixel size.
                    BitmapDrawable bitmapTop = (BitmapDrawable)topDrawable;
                    topImageWidth = bitmapTop.getBitmap().getWidth();
                    topImageHeight = bitmapTop.getBitmap().getHeight();
                    topDrawable.setBounds(0, 0, topImageWidth, topImageHeight);
                }

                // draw top image
                canvas.save();
                canvas.translate(0.0F, 0.0F);
                topDrawable.draw(canvas);
                canvas.restore();

            }

            int bottomImageWidth = 0;
            int bottomImageHeight = 0;
            if( null != bottomDrawable)
            {
                if(null != bottomDrawable)
                {
                    BitmapDrawable bitmapBottom = (BitmapDrawable)bottomDrawable;
                    bottomImageWidth = bitmapBottom.getBitmap().getWidth();
                    bottomImageHeight = bitmapBottom.getBitmap().getHeight();
                    bottomDrawable.setBounds(0, 0, bottomImageWidth, bottomImageHeight);
                }

                // The bottom image's size is also used later to size the middle image.
                calcBottomPosition(canvas, topImageWidth, topImageHeight,
                        bottomImageWidth, bottomImageHeight, width, height);
            }

            if( null != middleDrawable )
            {
                // This save is matched by the restore inside calcMiddlePosition.
                canvas.save();
                BitmapDrawable bitmapMiddle = (BitmapDrawable)middleDrawable;
                int middleImageWdith = bitmapMiddle.getBitmap().getWidth();
                int middleImageHeight = bitmapMiddle.getBitmap().getHeight();

                calcMiddlePosition(canvas, topImageWidth, topImageHeight,
                        bottomImageWidth, bottomImageHeight, middleImageWdith,
                        middleImageHeight, width, height);
            }
        }

       return;
    }


    /**
     * When mirrored, the middle image fills the width between the top and bottom images; for
     * example, width 300, top 40 and bottom 60 give 200 pixels starting at x 40. Otherwise it
     * fills the height between them and starts below the top image.
     */
    private void calcMiddlePosition(Canvas canvas, int topWidth, int topHeight,
                                    int bottomWidth, int bottomHeight, int middleWidth, int middleHeight,
                                    int width, int height)
    {
        if( mirrored )
        {
            middleDrawable.setBounds(0, 0, width - topWidth - bottomWidth, middleHeight);
            canvas.translate((float)topWidth, 0.0F);
        }
        else
        {
            middleDrawable.setBounds(0, 0, middleWidth, height - topHeight - bottomHeight);
            canvas.translate(0.0F, (float)topHeight);
        }

        middleDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * When mirrored, the bottom image sits at the right edge (x = width − bottomWidth); otherwise
     * it sits at the bottom edge, so height 500 and an image 60 high give y 440.
     */
    private void calcBottomPosition(Canvas canvas, int topWidth, int topHeight,
                                    int bottomWidth, int bottomHeight,
                                    int width, int height)
    {
        if(null != bottomDrawable)
        {
            canvas.save();
            if( mirrored )
            {
                canvas.translate((float)(width - bottomWidth), 0.0f);
            }
            else
            {
                canvas.translate(0.0f, (float)(height - bottomHeight));
            }
            bottomDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
