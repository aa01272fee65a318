/*
 * Wraps a refresh of one gallery in a Runnable; each run refreshes that same gallery.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.HuanHuanGallery;

public class GalleryRefreshTask implements Runnable {

	final HuanHuanGallery gallery;
	
	public GalleryRefreshTask(final HuanHuanGallery _gallery) {
		gallery = _gallery;
	}
	
	@Override
	public void run() {
		HuanHuanGallery.refresh(gallery);
	}
}
