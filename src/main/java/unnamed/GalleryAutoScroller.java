/*
 * Scrolls a gallery by 10 pixels every 50 ms, re-posting itself on the gallery until scrollStep
 * returns 0 or stop is called. The step is -10 when forward is set and 10 otherwise.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.HuanHuanGallery;

public class GalleryAutoScroller implements Runnable {

	final HuanHuanGallery gallery;
    private boolean forward;
    private boolean running;

    public GalleryAutoScroller(HuanHuanGallery _g)
    {
        gallery = _g;
        forward=false;
        running=false;
    }
    public void stop() {
        // Pending callbacks are removed whether or not running is set.
        if(running) {
            running = false;
        }
        gallery.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Set on each run, so a stop between posts is what clears it.
        running = true;
        int isMoving;
        if(forward)
            isMoving= gallery.scrollStep(-10);
        else
            isMoving= gallery.scrollStep(10);
        if(isMoving!=0){
        	// When stop has run since this run began, nothing is re-posted.
        	if(running)
        		gallery.postDelayed(this, 50);
        }else{
        	stop();
        }
              
    }
}
