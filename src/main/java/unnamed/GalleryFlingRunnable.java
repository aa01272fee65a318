/*
 * Animates gallery scrolling frame by frame with a Scroller. fling and startScroll each cancel any
 * queued run, set up the scroller and post this runnable to the gallery. run moves the gallery by
 * the change in scroller x since the last frame and reposts itself until the scroller ends or the
 * gallery's stop flag is set. finishScroll then stops the scroller, clears the fling flag, and
 * either snaps into slots or finishes the movement.
 */
package unnamed;

import android.widget.Scroller;

import com.valronia.huanhuan.android.activity.widget.HuanHuanGallery;

public class GalleryFlingRunnable implements Runnable
{
  private final Scroller scroller;
  private int startX;
  private boolean isScrolling;
  final HuanHuanGallery gallery;

  public GalleryFlingRunnable(HuanHuanGallery gallery)
  {
    this.gallery = gallery;
    isScrolling = false;
    scroller = new Scroller(gallery.getContext());
  }

  public static Scroller getScroller(GalleryFlingRunnable runnable)
  {
    return runnable.scroller;
  }

  private void cancelPending()
  {
    gallery.removeCallbacks(this);
  }

  public static void finishScrollFor(GalleryFlingRunnable runnable, boolean paramBoolean)
  {
    runnable.finishScroll(paramBoolean);
  }

  private void finishScroll(boolean paramBoolean)
  {
    isScrolling = false;
    HuanHuanGallery.setFlingActive(this.gallery, false);
    scroller.forceFinished(true);
    if (paramBoolean)
      HuanHuanGallery.scrollIntoSlots(this.gallery);
    else
      HuanHuanGallery.finishMovement(this.gallery);
  }

  public void fling(int paramInt)
  {
    if (paramInt == 0)
      return;
    cancelPending();
    int i = 0;
    // A negative velocity makes the scroller x fall, so x starts at Integer.MAX_VALUE to leave
    // room; a positive velocity starts at 0 and rises. Because each step is previous x minus
    // current x, a positive velocity gives negative steps.
    if (paramInt < 0)
      i = 2147483647;
    startX = i;
    scroller.fling(startX, 0, paramInt, 0, 0, 2147483647, 0, 2147483647);
    gallery.post(this);
  }

  public void startScroll(int paramInt)
  {
    if (paramInt == 0)
      return;
    cancelPending();
    startX = 0;
    // x runs from 0 to minus the distance, so the steps are positive: a distance of 200 moves the
    // gallery by +200 in total.
    scroller.startScroll(0, 0, -paramInt, 0, HuanHuanGallery.getAnimationDuration(this.gallery));
    gallery.post(this);
  }

  public void run()
  {
    // With no items the loop ends at once, without consulting the scroller.
    if (gallery.itemCount == 0)
    {
      finishScroll(HuanHuanGallery.shouldScrollIntoSlots(gallery));
      return;
    }
    // The stop flag is reset before each step, so the loop ends only on a stop set after this
    // point and before the check below.
    HuanHuanGallery.setStopFling(gallery, false);
    Scroller localScroller = scroller;
    boolean bool = localScroller.computeScrollOffset();
    int i = localScroller.getCurrX();
    isScrolling = bool;
    int j = startX - i;
    if (j > 0)
    {
      HuanHuanGallery.setDownTouchPosition(gallery, gallery.firstPosition);
      // One step is clamped to one pixel less than the padded width: with width 480, no padding
      // and a step of 600, the step becomes 479.
      j = Math.min(j, -1 + (gallery.getWidth() - gallery.getPaddingLeft() - gallery.getPaddingRight()));
    }
    else
    {
      int k = -1 + gallery.getChildCount();
      HuanHuanGallery.setDownTouchPosition(gallery, k + gallery.firstPosition);
      j = Math.max(-(-1 + (gallery.getWidth() - gallery.getPaddingRight() - gallery.getPaddingLeft())), j);
    }
    gallery.trackMotionScroll(j, true);
    if (bool && !HuanHuanGallery.isStopFling(gallery))
    {
      startX = i;
      gallery.post(this);
    }
    else
    {
      finishScroll(HuanHuanGallery.shouldScrollIntoSlots(gallery));
    }
  }

  public void stopScroll(boolean paramBoolean)
  {
    gallery.removeCallbacks(this);
    finishScroll(paramBoolean);
  }
  
  @Override
public void finalize() {
	  
  }
}
