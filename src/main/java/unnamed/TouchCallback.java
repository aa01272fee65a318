/*
 * Callback for touch down and up events, view clicks, long clicks and clicks at an index.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public interface TouchCallback {
	void onTouchDown(MotionEvent event);
	void onTouchUp(MotionEvent event);
	void onViewClick(View v);
	void onViewLongClick(View v);
	void onViewIndexClick(View v, int index);
}
