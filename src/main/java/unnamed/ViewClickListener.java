package unnamed;

import android.view.View;

/**
 * Click callback of the template gallery (HuanHuanGallery.setViewClickListener).
 */
public interface ViewClickListener {
	/**
	 * Invoked for a click on the gallery view.
	 */
	public void onClick(View view);
}
