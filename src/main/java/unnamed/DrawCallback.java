package unnamed;

import android.graphics.Canvas;

/**
 * Implemented by objects that draw onto a canvas handed to them.
 */
public interface DrawCallback {

	/**
	 * Called with the canvas to draw on.
	 * 
	 * @param canvas
	 *            The canvas to draw on
	 */
	public void draw(Canvas canvas);
}
